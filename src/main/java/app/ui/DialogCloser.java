package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the given dialog when its button is pressed. */
class DialogCloser implements ActionListener {
    private final Window dialog;

    DialogCloser(Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        // Disposing after hiding frees the window's native resources.
        dialog.dispose();
    }
}
