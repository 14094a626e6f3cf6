package app.ui;

/** The column header of a list table. */
class ColumnHighlightRenderer extends HeaderLabelRenderer {

    /**
     * The list table whose column header this renders.
     */
    final ListTablePanel panel;

    ColumnHighlightRenderer(ListTablePanel panel) {
        super(false, false);
        this.panel = panel;
    }
}
