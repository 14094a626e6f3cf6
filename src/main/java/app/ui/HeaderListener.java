/*
 * Maps the pressed header column, through its model index, to a Page key. A right-button press
 * makes that page the model's secondary sort key and any other press makes it the primary one; the
 * header is then repainted and the rows refreshed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Header clicks of a tree table panel: left picks the primary page, right the secondary one. */
class HeaderListener extends MouseAdapter {
    final TreeTablePanel3 owner;

    HeaderListener(TreeTablePanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = TreeTablePanel3.getTable(owner);
        int view = table.getTableHeader().columnAtPoint(event.getPoint());
        if (view < 0) {
            return;
        }
        ObjectTableModel model = TreeTablePanel3.getTableModel(owner);
        Page page = model.columnKeyAt(table.convertColumnIndexToModel(view));
        // Columns that map to no page leave both sort keys unchanged.
        if (page == null) {
            return;
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            model.setSecondarySortKey(page);
        } else {
            model.setPrimarySortKey(page);
        }
        table.getTableHeader().repaint();
        model.fireTableDataChanged();
    }
}
