package app.ui;

/** A parse failure: what was expected, what token was found, and a message saying where. */
public class ParseException2 extends Exception {
    private final String expected;
    private final String found;

    public ParseException2(String expected, String found, String message) {
        super(message);
        this.expected = expected;
        this.found = found;
    }

    public String getExpected() {
        return expected;
    }

    public String getFound() {
        return found;
    }
}
