/*
 * Action that fetches the owner window's current panel each time it fires and calls refresh on it,
 * so it follows panel switches.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Refreshes the current panel. */
class ViewFirstAction extends AbstractAction {
    final BaseWindow owner;

    ViewFirstAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().refresh();
    }
}
