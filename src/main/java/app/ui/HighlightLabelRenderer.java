package app.ui;

/** The column header of an item table with header: the sort column marked. */
class HighlightLabelRenderer extends HeaderLabelRenderer {

    final ItemTableWithHeaderPanel panel;

    /**
     * Keeps the panel it was made for; the flags are fixed for all instances.
     */
    HighlightLabelRenderer(ItemTableWithHeaderPanel panel) {
        super(false, true);
        this.panel = panel;
    }
}
