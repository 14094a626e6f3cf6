/*
 * A label whose icon is a 13-pixel box: white with a dark border, a double-stroke tick for Y or
 * ON, a filled square for H or MANUAL, and nothing for any other state. The anonymous icon reads
 * the label's state field on every paint, so changing the state needs only a repaint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A label showing a tri-state check box (Y checked, N empty, H partly) before its text. */
class StateLabel extends JLabel {
    private CheckState state = CheckState.N;

    StateLabel() {
        setIcon(new Icon() {
            public int getIconWidth() {
                return 13;
            }

            public int getIconHeight() {
                return 13;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.white);
                // The fill and the drawRect border span x to x+12, which is 13 pixels and fits the
                // icon's declared size.
                g.fillRect(x, y, 12, 12);
                g.setColor(Color.darkGray);
                g.drawRect(x, y, 12, 12);
                if (state == CheckState.Y || state == CheckState.ON) {
                    // Each tick stroke is drawn twice, one pixel apart, to make it two pixels
                    // thick.
                    g.drawLine(x + 3, y + 6, x + 5, y + 9);
                    g.drawLine(x + 5, y + 9, x + 9, y + 3);
                    g.drawLine(x + 3, y + 7, x + 5, y + 10);
                    g.drawLine(x + 5, y + 10, x + 9, y + 4);
                } else if (state == CheckState.H || state == CheckState.MANUAL) {
                    g.fillRect(x + 3, y + 3, 7, 7);
                }
            }
        });
        setIconTextGap(4);
    }

    void setState(CheckState state) {
        // Null falls back to N, which paints an empty box.
        this.state = state == null ? CheckState.N : state;
        repaint();
    }

    /**
     * setCheckState and applyTo both simply delegate to setState.
     */
    void setCheckState(CheckState state) {
        setState(state);
    }

    void applyTo(CheckState state) {
        setState(state);
    }
}
