package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** Zoom-in shortcut of a table panel: makes the rows of its table taller; on a tree table panel it opens the chosen row's details. */
class ZoomListener implements ActionListener {
    private static final int STEP = 2;
    private final JTable table;
    /**
     * Set only by the tree table constructor; when set, zoom opens details instead of growing
     * rows.
     */
    private TreeTablePanel4 panel;

    ZoomListener(TreeTablePanel4 owner) {
        this.table = TreeTablePanel4.getTable(owner);
        this.panel = owner;
    }

    ZoomListener(PropertyTablePanel owner) {
        this.table = PropertyTablePanel.tableOf(owner);
    }

    ZoomListener(TableEditorPanel owner) {
        this.table = TableEditorPanel.getTable(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (panel != null) {
            panel.openDetail();
            return;
        }
        // Each click adds STEP pixels to the row height, e.g. 16 to 18.
        table.setRowHeight(table.getRowHeight() + STEP);
    }
}
