package app.ui;

/** The column header of an item table panel. */
class RowHighlightRenderer extends HeaderLabelRenderer {

    final ItemTablePanel panel;

    RowHighlightRenderer(ItemTablePanel panel) {
        super(false, false);
        // Holds the panel this header was made for.
        this.panel = panel;
    }
}
