package app.ui;

/** The column header of a tree table. */
class GrayLabelRenderer extends HeaderLabelRenderer {

    final TreeTablePanel panel;

    GrayLabelRenderer(TreeTablePanel panel) {
        // Plain gray header that never marks the sort column.
        super(false, false);
        this.panel = panel;
    }
}
