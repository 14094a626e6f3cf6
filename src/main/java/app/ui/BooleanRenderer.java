/*
 * Draws boolean table cells as a centered check box that follows the table's selection colors.
 * When built with a tree renderer, cells whose value is not a Boolean, such as group rows, are
 * hidden. Without a tree renderer they are shown as a disabled, unticked box.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a yes/no cell as a check box; cells of rows the tree shows as groups stay blank. */
class BooleanRenderer extends JCheckBox implements TableCellRenderer {

    private final RowSelectRenderer tree;

    BooleanRenderer() {
        this(null);
    }

    BooleanRenderer(RowSelectRenderer tree) {
        this.tree = tree;
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    /**
     * Gives "X" for true, an empty string for false or null, and the value's own text for anything
     * else.
     */
    static String render(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "X" : "";
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        boolean shown = value instanceof Boolean;
        setEnabled(shown);
        setSelected(shown && (Boolean) value);
        setVisible(shown || tree == null);
        // A non-null value that is not a Boolean overrides the selection background with white.
        if (!shown && value != null) {
            setBackground(Color.WHITE);
        }
        return this;
    }
}
