package app.ui;

import javax.swing.table.DefaultTableCellRenderer;

/** Detail column cell: the text, with the full text as tool tip. */
class DetailRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        setText(text);
        setToolTipText(text.isEmpty() ? null : text);
    }
}
