package app.ui;

/** A yes/no answer; Dots stands for a mixed answer over several items. */
public enum Answer {
    YES,
    NO,
    Dots;

    /**
     * Label and text are both the constant's name, e.g. YES.
     */
    public String getLabel() {
        return name();
    }

    public String getText() {
        return name();
    }
}
