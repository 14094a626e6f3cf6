package app.ui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Page column cell of a tree table: a rating by its label, anything else by its text, centred. */
class PageRenderer extends DefaultTableCellRenderer {

    PageRenderer(CompareTableModel model) {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        // A Rating shows its label, null shows an empty cell, anything else shows its toString.
        setText(value instanceof Rating ? ((Rating) value).getLabel() : value == null ? "" : value.toString());
    }
}
