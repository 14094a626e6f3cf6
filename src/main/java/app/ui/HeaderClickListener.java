/*
 * Mouse listener for a ListTablePanel header. A press on column 0 toggles every row and refreshes
 * the table, then stops unless Flags4.isActive. A press on any other column, or on column 0 while
 * Flags4.isActive, sets the model's mode to that column and repaints the header.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
    final ListTablePanel owner;

    HeaderClickListener(ListTablePanel book) {
        owner = book;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int x = event.getX();
        boolean support = Flags4.isActive();
        int column = ListTablePanel.columnModelOf(owner).getColumnIndexAtX(x);
        // getColumnIndexAtX reports -1 for a point outside all columns, and such presses are
        // ignored.
        if (column < 0) {
            return;
        }
        if (column == 0) {
            ListTablePanel.modelOf(owner).toggleAll();
            ListTablePanel.modelOf(owner).fireTableDataChanged();
            if (!support) {
                return;
            }
        }
        ListTablePanel.modelOf(owner).setMode(column);
        ListTablePanel.headerOf(owner).repaint();
    }
}
