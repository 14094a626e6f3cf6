package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Right clicks on a table select the cell under the mouse, so the shortcuts work on it; a double click on a tree table row opens its profile editor. */
class TableMouseListener extends MouseAdapter {
    /**
     * Null for the other two constructors, which only get the right-click selection.
     */
    private TreeTablePanel4 panel;

    TableMouseListener(TreeTablePanel4 owner) {
        panel = owner;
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
        // A right click on an unselected cell selects just that cell; on a selected cell the
        // selection is kept.
        if (SwingUtilities.isRightMouseButton(event) && row >= 0 && column >= 0 && !table.isCellSelected(row, column)) {
            table.changeSelection(row, column, false, false);
        }
        // Checked on press, so the second press of a double click opens the profile.
        if (panel != null && event.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(event)) {
            panel.openProfile();
        }
    }
}
