package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands a click in the tree column of a data table to its tree: a click selects the row, a double click opens or closes it. */
class DataTableMouseHandler extends MouseAdapter {
    final DataTablePanel owner;

    DataTableMouseHandler(DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        ScrollableTable table = DataTablePanel.getTable(owner);
        int row = table.rowAtPoint(event.getPoint());
        // A click below the last row hits no row.
        if (row < 0) {
            return;
        }
        // Converted to the model index, since the user may reorder columns.
        int column = table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint()));
        if (column == DataTablePanel.getTableModel(owner).labelColumn
                && DataTablePanel.getTree(owner).handleClick(event, table, row)) {
            // A handled click may open or close nodes and change the row count, so the whole table
            // is refreshed.
            DataTablePanel.getTableModel(owner).fireTableDataChanged();
        }
    }
}
