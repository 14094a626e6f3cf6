package app.ui;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Button that opens a tree again down to the level its spinner shows. */
class TreeLevelControl extends JButton {
    TreeLevelControl(ExpandingTree tree, JTable table, IntSpinner spinner) {
        addActionListener(e -> {
            // The depth is read from the spinner at click time, not when the button is built.
            tree.expandToDepth(spinner.getValue(), tree.getSelectionRows(), false);
            // The table is optional. When given, its model must be an AbstractTableModel, and it
            // is refreshed so the rows follow the tree.
            if (table != null) {
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        });
    }
}
