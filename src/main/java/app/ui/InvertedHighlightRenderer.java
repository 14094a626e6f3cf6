package app.ui;

/** The column header of a page table: inverted, the sort column marked. */
class InvertedHighlightRenderer extends HeaderLabelRenderer {

    final ItemTablePanel2 panel;

    InvertedHighlightRenderer(ItemTablePanel2 panel) {
        // The second flag is on here and off in the compact table's header.
        super(true, true);
        this.panel = panel;
    }
}
