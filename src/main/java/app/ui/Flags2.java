package app.ui;

/** Edition switches: the standard edition works on the first class only and has no keywords. */
public class Flags2 {
    private Flags2() {
    }

    /**
     * True in the standard edition, which works on the first class only.
     */
    public static boolean isSingleClassMode() {
        return EditionInfo.isStandardEdition();
    }

    public static boolean isAvailable() {
        return !EditionInfo.isStandardEdition();
    }
}
