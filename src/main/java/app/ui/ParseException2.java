package app.ui;

/** A parse failure; the message tells what was expected where. */
public class ParseException2 extends ArchiveException {

    public ParseException2(String expected, String found, String message) {
        // Only the message is passed to the superclass.
        super(message);
    }
}
