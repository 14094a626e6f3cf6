package app.ui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Centred cell; a {@link SelectionState2} shows as a full dot (SOME), a ring (OVER_SOME) or nothing. */
class DefaultRenderer extends DefaultTableCellRenderer {

    DefaultRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        if (value == SelectionState2.SOME) {
            setText("\u25cf");
        } else if (value == SelectionState2.OVER_SOME) {
            setText("\u25cb");
        } else if (value == null || value == SelectionState2.NONE) {
            setText("");
        } else {
            setText(value.toString());
        }
    }
}
