package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** A name cell that shows its full text as tool tip. */
class NameCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // The tool tip shows the whole text even when the cell cuts it; null gives no tip.
        setToolTipText(value == null ? null : value.toString());
        return this;
    }
}
