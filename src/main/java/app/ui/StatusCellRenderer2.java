/*
 * Renders status table cells as centred labels and colours the background by the page that the
 * cell's column maps to: red for the primary page, green for the secondary page, light grey
 * otherwise. The page is looked up through the renderer's RowStatusModel using the model column
 * index. Like the other label renderers, it suppresses layout, repaint and most property events
 * because one instance is reused as a paint stamp.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class StatusCellRenderer2 extends JLabel implements TableCellRenderer {
    final RowStatusModel model;
    StatusCellRenderer2(RowStatusModel rowStatus) {
        model = rowStatus;

        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(ThemeDefaults.getDefaultBorder());
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focus, int row, int col) {
        setBackground(Color.LIGHT_GRAY);

        String flag = UiFlags.currentFlag();

        // The view index is converted to the model index so that a user reordering columns does
        // not shift which page a cell is matched to.
        col = table.convertColumnIndexToModel(col);
        Page c = RowStatusModel.getPages(model).pageAt(col);

        if (c != null) {
            if (c == RowStatusModel.getPages(model).getPrimaryPage()) {
                setBackground(Color.RED);
            }
            // This test runs after the primary test, so a page that is both primary and secondary
            // ends up green.
            if (c == RowStatusModel.getPages(model).getSecondaryPage()) {
                setBackground(Color.GREEN);
            }
        }

        if (value == null) {
            setText("");
            if (flag == null) return this;
        }

        setText(value.toString());
        return this;
    }

    /**
     * The table calls these as it stamps each cell, so they are left empty to avoid layout and
     * repaint work per cell.
     */
    @Override
    public void invalidate() {}

    @Override
    public void validate() {}

    @Override
    public void revalidate() {}

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {}

    @Override
    public void repaint(Rectangle r) {}

    @Override
    public void repaint() {}

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(filteredProperty)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
    private static final String filteredProperty = "".intern();
}
