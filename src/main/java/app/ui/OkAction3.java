package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the option dialog's criteria as its result and closes it. */
class OkAction3 extends AbstractAction {
    private final OptionDialog owner;

    OkAction3(OptionDialog owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The criteria are committed before the dialog is disposed.
        OptionDialog.commitModelOf(owner);
        OptionDialog.dialogOf(owner).dispose();
    }
}
