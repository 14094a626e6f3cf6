package app.ui;

/** Collects headed, indented lines of suggested references and sets them as the text of a tag. */
class LinkListWriter {
    private final ColorWriterHelper target;
    private final StringBuilder text = new StringBuilder();

    LinkListWriter(ColorWriterHelper target) {
        this.target = target;
    }

    void addHeading(String heading) {
        append(0, heading);
    }

    /** Adds a line indented by the given depth (0..1). */
    void addItem(double depth, String line) {
        // Depth 0..1 becomes 0..4 spaces: 0.5 gives 2, 0.6 gives 2 (2.4 rounded), 1 gives 4.
        append((int) Math.round(depth * 4), line);
    }

    private void append(int indent, String line) {
        // No newline before the first line.
        if (text.length() > 0) {
            text.append('\n');
        }
        for (int i = 0; i < indent; i++) {
            text.append(' ');
        }
        text.append(line);
        // The whole text is set again after every line, so the tag always shows all lines so far.
        target.setText(text.toString());
    }
}
