package app.ui;

/** A yes/no answer; Dots stands for a mixed answer over several items. */
public enum Answer {
    YES("Yes"),
    NO("No"),
    Dots("...");

    private final String label;

    Answer(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return label;
    }
}
