/*
 * Handles presses on a table header by finding the column under the pointer and sorting the
 * owner's model by it. A press on the first column resets the model first.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderClickHandler extends MouseAdapter {

    final ItemTablePanel owner;

    TableHeaderClickHandler(ItemTablePanel owner) {
        this.owner = owner;
    }

    @Override public void mousePressed(MouseEvent event) {
        int xpos = event.getX();
        TableColumnModel tcm = ItemTablePanel.getTable(owner).getColumnModel();
        boolean reorder = Flags4.isEnabled();
        int column = tcm.getColumnIndexAtX(xpos); // view index, -1 outside all columns
        if(column < 0) return;
        // Column 0 resets the model and refreshes all rows; when Flags4 is enabled it stops there,
        // otherwise it goes on to sort by column 0 and repaint the header.
        if(column == 0) {
            ItemTablePanel.getModel(owner).reset();
            ItemTablePanel.getModel(owner).fireTableDataChanged();
            if(reorder) return;
        }
        ItemTablePanel.getModel(owner).sortBy(column);
        ItemTablePanel.getHeader(owner).repaint();
    }
}
