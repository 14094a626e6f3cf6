package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The file menu item of the log window: saves the log. */
class FileMenuListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each click builds a fresh SaveListener with a null argument.
        new SaveListener(null).actionPerformed(e);
    }
}
