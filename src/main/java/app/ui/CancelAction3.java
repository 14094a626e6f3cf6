package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the option dialog and keeps what it held. */
class CancelAction3 extends AbstractAction {
    private final OptionDialog owner;

    CancelAction3(OptionDialog owner) {
        this.owner = owner;
        // Icon only, no text.
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing is reported back; the dialog's values are left as they were.
        OptionDialog.dialogOf(owner).dispose();
    }
}
