package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Shortcut of a tree table panel: marks the selected page cells changed (panel 3, zoom-in key)
 * or pastes into the selected cells (panel 4, paste key).
 */
class KeyHandler implements ActionListener {
    private final TreeTablePanel3 panel;
    private final JTable table;

    KeyHandler(TreeTablePanel3 owner) {
        this.panel = owner;
        this.table = TreeTablePanel3.getTable(owner);
    }

    KeyHandler(TreeTablePanel4 owner) {
        // A null panel marks the paste shortcut of panel 4.
        this.panel = null;
        this.table = TreeTablePanel4.getTable(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (panel == null) {
            TableClipboard.paste(table);
            return;
        }
        ObjectTableModel model = TreeTablePanel3.getTableModel(panel);
        for (int row : table.getSelectedRows()) {
            for (int column : table.getSelectedColumns()) {
                // View columns are converted to model columns, so reordered columns still give the
                // right page.
                Page page = model.getColumn(table.convertColumnIndexToModel(column));
                // Selected columns with no page are skipped.
                if (page != null) {
                    TreeTablePanel3.addItemOf(panel, page, model.getRow(row));
                }
            }
        }
    }
}
