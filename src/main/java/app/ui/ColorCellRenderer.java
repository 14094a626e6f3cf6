/*
 * Renders a table cell as an opaque label whose background is a stripe colour chosen by row
 * parity, replaced by the cell's own colour when the value is a Color or a ColorValue other than
 * Color.WHITE. It draws no text. The empty invalidate, validate and repaint overrides cut per-cell
 * layout and paint work, as Swing's default table renderer does. Property-change events carrying
 * objects reach listeners only for the single name built in the static block, and boolean ones
 * never do.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * The only property name whose object-valued change events are passed on to super. It is built
     * once, when the class loads.
     */
    private static final String propertyName;

    static {
        // Decodes the XOR-encoded property name.
        char[] chars = "".toCharArray();
        int index = 0;

        if (chars.length > 0)
        do {
            int key;
            // The key cycles through seven entries by index, e.g. index 9 uses the case 2 entry;
            // each char is then XORed with 29 ^ key.
            switch (index % 7) {
                case 0: key = 87; break;
                case 1: key = 43; break;
                case 2: key = 103; break;
                case 3: key = 94; break;
                case 4: key = 78; break;
                case 5: key = 79; break;
                default: key = 75; break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ key));
        } while (++index < chars.length);

        propertyName = new String(chars).intern();
    }

    public ColorCellRenderer() {
        super();
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // row & 1 gives 0 for even rows and 1 for odd rows, e.g. row 5 uses rowColors[1].
        setBackground(Messages.rowColors[row & 1]);

        // A null value keeps the stripe colour.
        if (value == null) {
            return this;
        }

        // The check is by reference, so only the Color.WHITE constant itself keeps the stripe; any
        // other Color instance sets the background.
        if (value instanceof Color && (Color) value != Color.WHITE) {
            setBackground((Color) value);
        }

        if (value instanceof ColorValue && ((ColorValue) value).color != Color.WHITE) {
            setBackground(((ColorValue) value).color);
        }

        return this;
    }

    /**
     * Empty overrides stop the shared label from triggering layout and repaint each time a cell is
     * stamped.
     */
    public void invalidate() {}
    public void validate() {}
    public void revalidate() {}
    public void repaint(long tm, int x, int y, int width, int height) {}
    public void repaint(Rectangle r) {}
    public void repaint() {}

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Only the stored name is forwarded; every other object-valued change is dropped.
        if (propertyName.equals(ColorCellRenderer.propertyName)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // Do nothing.
    }
}
