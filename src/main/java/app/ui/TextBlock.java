package app.ui;

/** A run of text written by the RTF writer: its text comes out escaped for RTF. */
class TextBlock extends TextRun {

    TextBlock(Align align) {
        super(align);
    }

    @Override
    public String toString() {
        // Escapes the whole text on every call; callers get the escaped form, not the raw text.
        return RtfWriter.escape(super.toString());
    }
}
