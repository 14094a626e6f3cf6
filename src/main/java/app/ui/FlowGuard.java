package app.ui;

/** Shared guard tables the loaders check; they are present while the program runs. */
public class FlowGuard {

    /**
     * The same zero-length instances come back on every call, so loops over them do nothing.
     */
    private static final int[] CURRENT = new int[0];
    private static final String[] TOKENS = new String[0];

    private FlowGuard() {
    }

    public static int[] current() {
        return CURRENT;
    }

    public static String[] tokens() {
        return TOKENS;
    }
}
