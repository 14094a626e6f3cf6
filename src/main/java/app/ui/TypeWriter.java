package app.ui;

/** Writes the model node (its type) the context's entry stands for. */
class TypeWriter {
    static void write(ColorWriterHelper context) {
        Object value = context.getNode();
        // A null node writes an empty string.
        context.writeText(value == null ? "" : value.toString());
    }
}
