package app.ui;

/** The column header of a simple item table: the sort column marked. */
class PlainHighlightRenderer extends HeaderLabelRenderer {

    /**
     * The panel whose sort column this header marks.
     */
    final ItemTableSimplePanel panel;

    PlainHighlightRenderer(ItemTableSimplePanel panel) {
        super(false, true);
        this.panel = panel;
    }
}
