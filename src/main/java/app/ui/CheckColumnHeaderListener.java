/*
 * Unless the window is read-only, a header press on the column whose model index is the check
 * column empties the window's selection set. It then fires a data change so every check box
 * redraws.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/** Clears the checked rows of a window's table when its check column header is pressed. */
class CheckColumnHeaderListener extends MouseAdapter {

    private final MainWindow window;
    private final TableColumnModel columnModel;

    CheckColumnHeaderListener(MainWindow window, TableColumnModel columnModel) {
        this.window = window;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (MainWindow.isReadOnly(window)) {
            return;
        }
        // The view column is mapped to its model index, so a moved column is still recognised.
        int view = columnModel.getColumnIndexAtX(event.getX());
        if (view >= 0 && columnModel.getColumn(view).getModelIndex() == TreeTableModel.checkColumn) {
            MainWindow.getSelected(window).clear();
            MainWindow.getTableModel(window).fireTableDataChanged();
        }
    }
}
