package app.ui;

import javax.swing.JFrame;

/** A view in a window of its own that goes away when the user closes it. */
class ViewWindow extends JFrame {
    ViewWindow(String title) {
        super(title);
        // Closing is left to the listener below, so the close box alone does not hide the frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ViewWindowCloseListener(this, null));
    }

    static void closeWindow(ViewWindow window) {
        window.setVisible(false);
        window.dispose();
    }
}
