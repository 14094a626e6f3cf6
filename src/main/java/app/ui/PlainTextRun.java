package app.ui;

/** A run of text written by the HTML writer. */
class PlainTextRun extends TextRun {

    PlainTextRun(Align align) {
        super(align);
    }
}
