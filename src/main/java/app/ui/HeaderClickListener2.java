/*
 * Mouse listener for a table header. Outside read-only mode, a press over the selection column
 * clears the window's selection and signals that all table data changed, so the rows repaint.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderClickListener2 extends MouseAdapter
{
    HeaderClickListener2(MainWindow2 gui, TableColumnModel  columnModel) {
        super();
        this.gui = gui;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MainWindow2.isReadOnly(gui))
            return;
        int x = e.getX();
        // getColumnIndexAtX works in view order, so a column that has been dragged elsewhere is
        // hit where it is shown.
        int col = columnModel.getColumnIndexAtX(x);
        // A press on the selection column clears the selection
        if (col == Columns.COL_CHECK) {
            MainWindow2.getSelection(gui).clear();
            MainWindow2.getTableModel(gui).fireTableDataChanged();
        }
    }

    final MainWindow2 gui;
    final TableColumnModel columnModel;
}
