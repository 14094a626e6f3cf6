package app.ui;

/** Labels a grid cell with an entry's result in the chosen format. */
class CellLabeler {
    private final Format format;

    CellLabeler(Format format) {
        this.format = format;
    }

    String label(Item2 node, Holder2 status) {
        // The text comes from Holder2.format with this labeler's format.
        return Holder2.format(format, status);
    }
}
