/*
 * Renders table cells holding Answer values as centered, opaque labels. YES cells are left blank
 * and other answers show their text, on alternating row colors or the table's selection color. The
 * same label is reconfigured and returned for every cell, and it forwards property changes for one
 * name only.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EnumCellRenderer extends JLabel implements TableCellRenderer {

    public EnumCellRenderer() {
        super();
        // Opacity is needed for the background colors set per cell to be painted at all.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {

        // row & 1 gives 0 for even rows and 1 for odd rows, so rows 4 and 5 take rowColors[0] and
        // rowColors[1]; the array needs at least two entries.
        setBackground(Messages.rowColors[row & 1]);
        setForeground(Color.BLACK);

        // Values that are not Answer keep the text of the previously rendered cell, because this
        // one label is shared by every cell.
        if (value instanceof Answer) {
            Answer a = (Answer) value;
            String labelText = ((a == Answer.YES) ? "" : a.getText());
            setText(labelText);
        }

        // Selection replaces the stripe color, but the text stays black.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }

        return this;
    }

    @Override
    protected void firePropertyChange(String pn, Object ov, Object nv) {
        if (pn.equals(propertyName)) {
            super.firePropertyChange(pn, ov, nv);
        }
    }

    private static final String propertyName;
    // decodes the only property name whose changes are forwarded
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        if (cs.length > 0)
        do {
            cs[i] ^= 91 ^ (i % 7 == 0 ? 53 : i % 7 == 1 ? 58 : i % 7 == 2 ? 12 : i % 7 == 3 ? 92 : i % 7 == 4 ? 122 : i % 7 == 5 ? 57 : 52);
            i++;
        } while (i < cs.length);
        propertyName = new String(cs).intern();
    }
}
