package app.ui;

/**
 * Tag type selecting the package-private constructor of {@link ProjectSelectionListener}.
 */
class ConstructorTag2
{
}/*ConstructorTag2*/
