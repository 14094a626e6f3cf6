/*
 * Keeps windows within the usable area of their screen: sizes are capped to it and positions
 * clamped into it, and the dialog and frame helpers pack first so the cap applies to the preferred
 * size.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** Sizes and places windows so they fit on their screen. */
final class ComponentSizes {

    private ComponentSizes() {
    }

    private static Rectangle screenOf(Window window) {
        GraphicsConfiguration gc = window.getGraphicsConfiguration();
        // Without a graphics configuration the whole default screen size is used; otherwise the
        // screen bounds minus its insets.
        if (gc == null) {
            return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    static void adjustSize(Window window) {
        Rectangle screen = screenOf(window);
        Dimension size = window.getPreferredSize();
        window.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
    }

    static void adjustLocation(Window window) {
        Rectangle screen = screenOf(window);
        Rectangle bounds = window.getBounds();
        // Clamps each coordinate into the screen: with a screen from 0 to 1920 and a window 400
        // wide at x 1800, x becomes min(1800, 1520) = 1520; a window wider than the screen gets
        // its left edge at the screen's left.
        int x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        int y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        window.setLocation(x, y);
    }

    static void fitToScreen(JDialog dialog) {
        dialog.pack();
        adjustSize(dialog);
        // Centring on the owner comes before adjustLocation so a dialog centred partly off screen
        // is pushed back onto it.
        dialog.setLocationRelativeTo(dialog.getOwner());
        adjustLocation(dialog);
    }

    static void applyFrameSize(JFrame frame) {
        Strings.sizeToDefault(frame);
    }

    static void apply(JFrame frame) {
        applyFrameSize(frame);
    }

    static void configure(JFrame frame) {
        frame.pack();
        adjustSize(frame);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
