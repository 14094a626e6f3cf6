package app.ui;

/** Writes the tag value the context's entry stands for. */
class ItemWriter {
    static void write(ColorWriterHelper context) {
        Object value = context.getTagValue();
        // A null tag value is written as empty text.
        context.writeText(value == null ? "" : value.toString());
    }
}
