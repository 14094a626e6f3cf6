/*
 * Renders table cells as centred, opaque labels on a light grey background that show the value's
 * text, reusing one label instance for every cell. Layout, repaint and most property-change
 * notifications are turned into no-ops, since the table only paints the label as a stamp.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class BlankCellRenderer extends JLabel implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focus, int row, int col) {
        String flag = UiFlags.currentFlag();

        setBackground(Color.LIGHT_GRAY);

        // A null value clears the text, and the method returns early only when
        // UiFlags.currentFlag() gives null.
        if (value == null) {
            setText("");
            if (flag == null) return this;
        }

        setText(value.toString());
        return this;
    }

    /**
     * Validation and repaint requests are ignored because the table paints this label itself for
     * each cell, so honouring them would only add wasted layout and paint work.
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

    /**
     * Only changes whose name equals filteredProperty reach the superclass; every other object
     * change and every boolean change below is dropped.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(filteredProperty)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
    private static final String filteredProperty = "".intern();

    BlankCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(ThemeDefaults.getDefaultBorder());
    }
}
