/*
 * Ignores header presses while the window's cancel-changes flag is set. Otherwise, when the
 * pressed column's model index is TaskTableModel.NARROW_COLUMN, it empties the window's selection
 * set and refreshes the task table so every row is drawn again.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/** A click on the header of the task table's selection column clears the selection. */
class HeaderMouseHandler extends MouseAdapter {
    private final TableWindow2 owner;
    private final TableColumnModel columnModel;

    HeaderMouseHandler(TableWindow2 owner, TableColumnModel columnModel) {
        this.owner = owner;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (TableWindow2.getCancelChanges(owner)) {
            return;
        }
        int column = TableWindow2.getTable(owner).convertColumnIndexToModel(columnModel.getColumnIndexAtX(event.getX()));
        if (column == TaskTableModel.NARROW_COLUMN) {
            TableWindow2.getSelection(owner).clear();
            TableWindow2.getModel(owner).fireTableDataChanged();
        }
    }
}
