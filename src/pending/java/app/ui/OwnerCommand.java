package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu or toolbar action that hands itself to the window or handler that made it. */
abstract class OwnerCommand extends AbstractAction {
    final Object owner;
    final Object value;

    OwnerCommand(Object owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof CommandOwner) {
            ((CommandOwner) owner).perform(this);
        }
    }
}
