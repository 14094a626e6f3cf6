/*
 * Action that asks its owner window to restore a single panel, always passing 0 as the argument.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the current panel alone. */
class WindowLastAction extends AbstractAction {
    final BaseWindow owner;

    WindowLastAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.restoreSinglePanel(0);
    }
}
