package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Right clicks on a table select the cell under the mouse, so the shortcuts work on it. */
class TableMouseListener extends MouseAdapter {

    TableMouseListener(TreeTablePanel4 owner) {
    }

    TableMouseListener(PropertyTablePanel owner, AccessTag tag) {
    }

    TableMouseListener(TableEditorPanel owner, AccessTag tag) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = (JTable) event.getSource();
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (SwingUtilities.isRightMouseButton(event) && row >= 0 && column >= 0 && !table.isCellSelected(row, column)) {
            table.changeSelection(row, column, false, false);
        }
    }
}
