package app.ui;

/** Renders grid colour cells by their value and writes the colour legend below a grid that covers a page range. */
class GridRenderer {
    static String format(ColorValue value) {
        // A missing value shows as an empty string.
        return value == null ? "" : value.name();
    }

    static String toText(ColorValue value) {
        return format(value);
    }

    /**
     * Writes nothing if either argument is null. Otherwise it writes every ColorValue name, one
     * line each, in declaration order.
     */
    static void applyRange(ColorWriterHelper out, Range2 range) {
        if (out == null || range == null) {
            return;
        }
        for (ColorValue value : ColorValue.values()) {
            out.writeLine(format(value));
        }
    }

    static void configure(ColorWriterHelper out, Range2 range) {
        applyRange(out, range);
    }
}
