package app.ui;

/** Build flag of the selection form; the page list is filled in full while it is zero. */
public class FormFlags {

    /**
     * Private and never assigned, so value() always returns zero and the page list is filled in
     * full.
     */
    private static int flag;

    public static int value() {
        return flag;
    }
}
