package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

/** Closes the window it was made for, or hands itself to the window or handler that made it. */
class CloseAction extends OwnerCommand {
    CloseAction(Object owner) {
        super(owner, owner instanceof Window ? owner : null);
    }

    CloseAction(Object owner, Window window) {
        super(owner, window);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof CommandOwner) {
            super.actionPerformed(event);
        } else if (value instanceof Window) {
            ((Window) value).dispose();
        }
    }
}
