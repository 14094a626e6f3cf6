/*
 * Table cell renderer that centres its text and shows a CellValue through text(), a null as an
 * empty string and any other value through toString.
 */
package app.ui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the text of a {@link CellValue}, centred. */
class CellValueRenderer extends DefaultTableCellRenderer {

    CellValueRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof CellValue ? ((CellValue) value).text() : value == null ? "" : value.toString());
    }
}
