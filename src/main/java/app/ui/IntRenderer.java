package app.ui;

import javax.swing.table.DefaultTableCellRenderer;

/** A table cell renderer with the given horizontal alignment (a SwingConstants value). */
public class IntRenderer extends DefaultTableCellRenderer {

    public IntRenderer(int alignment) {
        setHorizontalAlignment(alignment);
    }

    @Override
    protected void setValue(Object value) {
        // Null cells render empty rather than as the text "null".
        setText(value == null ? "" : value.toString());
    }
}
