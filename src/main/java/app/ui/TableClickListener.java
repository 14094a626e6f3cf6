/*
 * Handles clicks on a ListWindow's table in two ways. A double click on a Cell value opens a
 * ValueEditorPanel in an OK/Cancel dialog, and on OK sets a rebuilt cell as its owner's filter. A
 * click in model column 0 goes to the tree drawn there. The model is refreshed after either kind
 * of change.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/** Hands clicks in the tree column of the list table to the tree drawn there; a double click on a page cell edits it. */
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
        // The Cell test comes first and returns, so a double click on a Cell never reaches the
        // tree, even in column 0.
        if (row >= 0 && column >= 0 && event.getClickCount() == 2 && table.getValueAt(row, column) instanceof Cell cell) {
            ValueEditorPanel editor = new ValueEditorPanel(ListWindow.getContext(owner), cell);
            if (JOptionPane.showConfirmDialog(ListWindow.getFrame(owner), editor, ListWindow.getTitle(owner),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                // The new Cell keeps the old owner and key and takes value, choice and amount from
                // the editor; flags and note are set right after.
                Cell edited = new Cell(cell.owner, cell.key, editor.getValue(), editor.getChoice(), editor.getAmount());
                edited.setFlags(cell.getSelectedItems());
                edited.setNote(editor.getNotes());
                cell.owner.setFilter(edited);
                ListWindow.getTableModel(owner).fireTableDataChanged();
            }
            return;
        }
        // Model index 0 is tested, so the tree column is still found after the user drags columns
        // around.
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) {
            return;
        }
        if (ListWindow.getTree(owner).handleClick(event, table, row)) {
            ListWindow.getTableModel(owner).fireTableDataChanged();
        }
    }
}
