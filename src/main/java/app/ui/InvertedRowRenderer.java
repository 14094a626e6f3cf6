package app.ui;

/** The column header of a compact item table: inverted. */
class InvertedRowRenderer extends HeaderLabelRenderer {

    final CompactItemTablePanel panel;

    InvertedRowRenderer(CompactItemTablePanel panel) {
        // The second flag is off, so unlike the page table header no sort column is marked.
        super(true, false);
        this.panel = panel;
    }
}
