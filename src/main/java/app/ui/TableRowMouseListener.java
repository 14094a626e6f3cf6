/*
 * Selects the pressed row of a table in a TreeTableWindow and routes left presses in model column
 * 0 to a tree handler chosen by the window's selected tab. When the handler reports a change, both
 * of the window's tree models are refreshed. As an ExitListener it also refreshes its own table's
 * model when notified with status 0.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Handles row presses on the table in TreeTableWindow.
 * Selects the pressed row and passes left presses in the first column to the tree
 * of the selected tab, refreshing both tree models when the press is handled.
 */
class TableRowMouseListener extends MouseAdapter implements ExitListener {
    final TreeTableWindow owner;
    private final JTable table;
    private final AbstractTableModel model;
    private MouseEvent lastEvent;
    private int row;
    private int viewColumn;
    private int modelColumn;

    TableRowMouseListener(TreeTableWindow owner, JTable table) {
        this.owner = owner;
        this.table = table;
        // The cast needs the table's model to be an AbstractTableModel at construction; any other
        // model fails here with ClassCastException.
        this.model = (AbstractTableModel)table.getModel();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        lastEvent = event;
        Point point = event.getPoint();
        row = table.rowAtPoint(point);
        if (row < 0) return;
        table.setRowSelectionInterval(row, row);
        viewColumn = table.columnAtPoint(point);
        modelColumn = table.convertColumnIndexToModel(viewColumn);
        // Column 0 is tested in model terms, so reordering columns in the view does not change
        // which column is handled.
        if (modelColumn == 0) {
            handleCheckClick();
        }
    }

    private void handleCheckClick() {
        int[] flags = Component2.getSharedState();

        if (!SwingUtilities.isLeftMouseButton(lastEvent)) return;
        if (TreeTableWindow.getTabs(owner).getSelectedIndex() == 0) {
            if (!TreeTableWindow.getTree(owner).handleClick(lastEvent, table, row)) return;
            TreeTableWindow.getTreeModel(owner).fireTableDataChanged();
            TreeTableWindow.getSecondaryTreeModel(owner).fireTableDataChanged();
            // With a non-null shared state tab 0 stops here; otherwise the secondary tree also
            // gets the press.
            if (flags != null) return;
        }
        if (TreeTableWindow.getSecondaryTree(owner).handleClick(lastEvent, table, row)) {
            TreeTableWindow.getTreeModel(owner).fireTableDataChanged();
            TreeTableWindow.getSecondaryTreeModel(owner).fireTableDataChanged();
        }
    }

    @Override
    public void onExit(int status) {
        if (status == 0) {
            model.fireTableDataChanged();
        }
    }
}
