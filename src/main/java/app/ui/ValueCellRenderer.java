/*
 * Renders an ItemRating cell as a centred, opaque label that shows the rating's colour and text. A
 * null cell is shown light grey with no text. A value that is not a rating has its simple class
 * name logged under the first message before the rating path runs. Like the colour renderer, it
 * has empty layout and repaint overrides, and it passes on object-valued property changes only for
 * one decoded name.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ValueCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * Two entries: [0] is the log label for values that are not ratings, and [1] is the only
     * property name whose object-valued changes are forwarded.
     */
    private static final String[] messages;

    static {
        // Decodes the string table: XOR-encoded segments, each one after the
        // first preceded by a character holding its length.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        // The first segment length is the char 'P', which is 80; each later length is read from
        // the char before its segment.
        int segmentLength = 'P';
        // Starting at -1 lets the increment at the loop top skip each length char. E.g. the first
        // segment covers 0..80, then charAt(80) gives the next length, and reading resumes at 81.
        int position = -1;

        while (true) {
            if (length == 0) break;
            position++;
            if (length == 0) break;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                int key;
                // The key cycles by index mod 7, and each char is XORed with 123 ^ key.
                switch (index % 7) {
                    case 0: key = 47; break;
                    case 1: key = 50; break;
                    case 2: key = 50; break;
                    case 3: key = 88; break;
                    case 4: key = 110; break;
                    case 5: key = 47; break;
                    default: key = 70; break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ key));
            } while (++index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;

            // Stops once the last segment reaches the end of the data.
            if (position >= length) {
                break;
            }

            segmentLength = data.charAt(position);
        }

        messages = decoded;
    }

    public ValueCellRenderer() {
        super();
        setOpaque(true);
        // Centring is set once here, since the same label is reused for every cell.
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setBackground(Messages.rowColors[row & 1]);

        // Null cells get a fixed light grey and the text is cleared, so text from the previous
        // cell stamped with this label does not carry over.
        if (value == null) {
            setBackground(Color.LIGHT_GRAY);
            setText(null);
            return this;
        }

        if (!(value instanceof ItemRating)) {
            DebugLog.logLabeled(messages[0], (Object) value.getClass().getSimpleName());
        }

        ItemRating rating = (ItemRating) value;
        setBackground(rating.getColor());
        setText(rating.toString());

        return this;
    }

    /**
     * Empty overrides skip layout and repaint work for the shared label.
     */
    public void invalidate() {}
    public void validate() {}
    public void revalidate() {}
    public void repaint(long tm, int x, int y, int width, int height) {}
    public void repaint(Rectangle r) {}
    public void repaint() {}

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Only changes whose name equals messages[1] reach super; the rest are dropped.
        if (propertyName.equals(messages[1])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Boolean-valued property changes are always dropped.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
}
