package app.ui;

/**
 * Tag type selecting the package-private constructor of {@link CategorySelectionListener}.
 */
class ConstructorTag22
{
}/*ConstructorTag22*/
