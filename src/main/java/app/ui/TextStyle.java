package app.ui;

/** Letter case applied to a localized text. */
public enum TextStyle {
    Upper,
    Lower,
    Title,
    Sentence
}
