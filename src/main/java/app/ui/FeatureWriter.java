package app.ui;

/** Writes the category the context's entry stands for. */
class FeatureWriter {
    static void write(ColorWriterHelper context) {
        Object value = context.getCategory();
        // A missing category is written as empty text, not as "null".
        context.writeText(value == null ? "" : value.toString());
    }
}
