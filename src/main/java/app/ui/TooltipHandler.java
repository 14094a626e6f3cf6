/*
 * Keeps one tool tip per table column and, as the mouse moves over a header, sets the header's
 * tool tip to the text stored for the column under the pointer.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/** Shows the tool tip set for the header column under the mouse. */
class TooltipHandler extends MouseMotionAdapter {
    private final Map<TableColumn, String> tips = new HashMap<>();

    void setTooltip(TableColumn column, String tip) {
        tips.put(column, tip);
    }

    /**
     * Appends to an existing tip with a comma, so adding "A" and then "B" gives "A, B"; setTooltip
     * replaces the text instead.
     */
    void addTooltip(TableColumn column, String tip) {
        String old = tips.get(column);
        tips.put(column, old == null ? tip : old + ", " + tip);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        JTableHeader header = (JTableHeader) event.getSource();
        int index = header.getColumnModel().getColumnIndexAtX(event.getX());
        // Past the last column the index is -1 and the tip is cleared; a column with no stored tip
        // also gives null.
        header.setToolTipText(index < 0 ? null : tips.get(header.getColumnModel().getColumn(index)));
    }
}
