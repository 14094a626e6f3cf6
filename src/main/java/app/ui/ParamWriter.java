package app.ui;

/** Writes the layer the context's entry stands for. */
class ParamWriter {
    static void write(ColorWriterHelper context) {
        Object value = context.getLayer();
        // A missing layer writes empty text rather than "null".
        context.writeText(value == null ? "" : value.toString());
    }
}
