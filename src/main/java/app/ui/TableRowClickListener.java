/*
 * Mouse listener that, on a click, selects the clicked table row and toggles the tree node stored
 * first in that row's Vector in rows.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class TableRowClickListener extends MouseAdapter {
    final JTable table;
    final Vector rows;
    final SelectableTree selectionHandler;
    final TableOwner owner;

    TableRowClickListener(TableOwner owner, JTable table, Vector rows, SelectableTree chkPane) {
        this.owner = owner;
        this.table = table;
        this.rows = rows;
        this.selectionHandler = chkPane;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            int row = table.rowAtPoint(e.getPoint());
            table.clearSelection();
            // A click below the last row gives row -1, which makes this call throw; the catch then
            // leaves the selection cleared and toggles nothing.
            table.setRowSelectionInterval(row, row);

            // Get node from row - first column contains the node
            TreeNode3 node = (TreeNode3) ((Vector) rows.get(row)).get(0);
            selectionHandler.toggle(node);
        } catch (Exception ex) {
            // Ignore
        }
    }
}
