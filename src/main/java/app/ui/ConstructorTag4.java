package app.ui;

/**
 * Tag type selecting the package-private constructor of {@link TagSelectionListener}.
 */
class ConstructorTag4
{
}/*ConstructorTag4*/
