/*
 * Prompts for text, offering the last entry again, and selects the next row after the selection
 * whose column value contains it, ignoring case. With no match it expands the tree, tells the
 * table model its data changed and searches once more; a hit is selected and scrolled into view,
 * otherwise the text is shown in a message.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;

/**
 * Finds the next row whose text in the given column contains what the user enters,
 * expanding the tree shown by the table when the visible rows hold no match.
 */
class ExpandAction extends AbstractAction {
    private final JTable table;
    private final int column;
    private final JTree tree;
    private final String title;
    private final Window owner;
    private String text = "";

    ExpandAction(JScrollPane pane, JTable table, int column, JTree tree, String title, Window owner) {
        super(title);
        this.table = table;
        this.column = column;
        this.tree = tree;
        this.title = title;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String input = (String) JOptionPane.showInputDialog(owner, null, title, JOptionPane.QUESTION_MESSAGE, null, null, text);
        if (input == null || input.isEmpty()) {
            return;
        }
        text = input;
        int row = find(input.toLowerCase());
        if (row < 0) {
            // The row count is read each pass, so rows revealed by an expansion are expanded as
            // well.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            if (table.getModel() instanceof AbstractTableModel) {
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
            row = find(input.toLowerCase());
        }
        if (row < 0) {
            JOptionPane.showMessageDialog(owner, input, title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        table.setRowSelectionInterval(row, row);
        int viewColumn = table.convertColumnIndexToView(column);
        // A hidden column has view index -1, so column 0 is used for the rectangle.
        table.scrollRectToVisible(table.getCellRect(row, Math.max(viewColumn, 0), true));
    }

    private int find(String lower) {
        int rows = table.getRowCount();
        int start = table.getSelectedRow() + 1;
        for (int i = 0; i < rows; i++) {
            // Wraps round from the row after the selection, or from 0 with none: with 5 rows and
            // row 3 selected it checks 4, 0, 1, 2, 3.
            int row = (start + i) % rows;
            Object value = table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
            // A cell holding the tree itself is matched by the tree node on that row.
            if (value == tree && tree.getPathForRow(row) != null) {
                value = tree.getPathForRow(row).getLastPathComponent();
            }
            if (value != null && value.toString().toLowerCase().contains(lower)) {
                return row;
            }
        }
        return -1;
    }
}
