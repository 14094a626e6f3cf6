/*
 * Swing action with an empty name that, when fired, asks the owning window's current panel to
 * validate its state.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Validates the current panel. */
class WindowSecondAction extends AbstractAction {
    final BaseWindow owner;

    WindowSecondAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().validateState();
    }
}
