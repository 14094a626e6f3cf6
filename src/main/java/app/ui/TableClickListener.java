package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Hands clicks in the tree column of the list table to the tree drawn there. */
class TableClickListener extends MouseAdapter {
    final ListWindow owner;

    TableClickListener(ListWindow owner, PlaceholderC marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JTable table = ListWindow.getTable(owner);
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) {
            return;
        }
        if (ListWindow.getTree(owner).handleClick(event, table, row)) {
            ListWindow.getTableModel(owner).fireTableDataChanged();
        }
    }
}
