/*
 * Reuses one centred check box to render the CheckState cells of a table.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a {@link CheckState} as a check box, ticked for the set states. */
class CheckStateRenderer extends JCheckBox implements TableCellRenderer {

    CheckStateRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // ON, Y and MANUAL tick the box; N, H and OFF leave it clear.
        setSelected(value == CheckState.ON || value == CheckState.Y || value == CheckState.MANUAL);
        // A null cell shows a disabled box.
        setEnabled(value != null);
        // The background follows the table's selection colours, since the box itself is the cell.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
