package app.ui;

import javax.swing.JFrame;

/** Gives a frame that has none yet a size and a place in the middle of the screen. */
public class WindowDefaults {

    public static void applyDefaults(JFrame frame) {
        // A zero width or height counts as unsized; a frame with both set keeps its size and
        // place.
        if (frame.getWidth() == 0 || frame.getHeight() == 0) {
            frame.setSize(700, 400);
            frame.setLocationRelativeTo(null);
        }
    }
}
