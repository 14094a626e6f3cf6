/*
 * Draws each page column header of a tree table panel as a centred opaque label. The background
 * shows the model's sort keys, and the column's Page is looked up through its model index.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Header of a page column: red for the primary page, green for the secondary one. */
class HeaderRenderer extends JLabel implements TableCellRenderer {
    final TreeTablePanel3 owner;

    HeaderRenderer(TreeTablePanel3 owner) {
        this.owner = owner;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(ThemeDefaults.getDefaultBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        ObjectTableModel model = TreeTablePanel3.getTableModel(owner);
        Page page = model.columnKeyAt(table.convertColumnIndexToModel(column));
        // Gray is reset on every call because one label draws all headers. Pages are compared by
        // identity, and a page that is both sort keys shows red, since the primary key is tested
        // first.
        setBackground(Color.LIGHT_GRAY);
        if (page != null && page == model.getPrimarySortKey()) {
            setBackground(Color.RED);
        } else if (page != null && page == model.getSecondarySortKey()) {
            setBackground(Color.GREEN);
        }
        setText(value == null ? "" : value.toString());
        return this;
    }
}
