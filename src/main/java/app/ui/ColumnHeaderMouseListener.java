package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Handles mouse presses on the column header of {@link CompactItemTablePanel}:
 * the first column reloads the model, other columns change the sort order.
 */
class ColumnHeaderMouseListener extends MouseAdapter {

    /** The table to which these actions are applied. */
    final CompactItemTablePanel table;

    /**
     * Creates a new ColumnHeaderMouseListener.
     * @param tab the table to which the listener is to be applied
     */
    ColumnHeaderMouseListener(CompactItemTablePanel tab) {
        this.table = tab;
    }
    
    /** Handle an event when the mouse is pressed down in the column header. */
    @Override
    public void mousePressed(MouseEvent ev) {
        boolean canPush = Flags4.isEnabled();
        int xpos = ev.getX();
        TableColumnModel cm = CompactItemTablePanel.getColumnModel(this.table);
        int col = cm.getColumnIndexAtX(xpos);
        if (col < 0) {
            return;
        }
        if (col == 0) {
            CompactItemTablePanel.getFileModel(this.table).reload();
            CompactItemTablePanel.getFileModel(this.table).fireTableDataChanged();
            if (!canPush) {
                return;
            }
        }
        CompactItemTablePanel.getFileModel(this.table).setMode(col);
        CompactItemTablePanel.getCompactHeader(this.table).repaint();
    }

}
