package app.ui;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** The table of an item window: one row selected at a time. */
class ItemTable extends JTable {

    ItemTable(MainWindow4 owner, ItemTableModel model) {
        super(model);
        // Only one item row can be selected at a time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
