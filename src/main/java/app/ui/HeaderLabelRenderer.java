/*
 * Table header renderer that reuses one opaque label for every cell. Each call sets the text and
 * tooltip, a light gray background or, when inverted, a dark gray one, and bold only for the
 * column whose model index equals TableUtil's sort column when marking is on.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** A gray, centred column header; the column the tables are sorted by is shown marked. */
class HeaderLabelRenderer extends JLabel implements TableCellRenderer {

    private final boolean inverted;
    private final boolean marksSortColumn;

    HeaderLabelRenderer(boolean inverted, boolean marksSortColumn) {
        this.inverted = inverted;
        this.marksSortColumn = marksSortColumn;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(ThemeDefaults.getDefaultBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        String text = value == null ? "" : value.toString();
        setText(text);
        // An empty header gets no tooltip at all rather than an empty one.
        setToolTipText(text.isEmpty() ? null : text);
        setBackground(inverted ? Color.DARK_GRAY : Color.LIGHT_GRAY);
        setForeground(inverted ? Color.WHITE : Color.BLACK);
        boolean sorted = marksSortColumn && table != null
                && table.convertColumnIndexToModel(column) == TableUtil.getSortColumn();
        // The font is set on every call because the same label draws all columns; without this,
        // bold from the sort column would carry over to the next column drawn.
        setFont(getFont().deriveFont(sorted ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
