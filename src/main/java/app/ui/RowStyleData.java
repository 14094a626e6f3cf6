package app.ui;

/** Row of a styled table: its node and the style the row is drawn with. */
interface RowStyleData {
    /**
     * The node this row stands for.
     */
    ModelNode getNode();

    CellStyle getStyle();
}
