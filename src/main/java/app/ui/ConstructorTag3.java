package app.ui;

/**
 * Tag type selecting the package-private constructor of {@link ChoiceSelectionListener}.
 */
class ConstructorTag3
{
}/*ConstructorTag3*/
