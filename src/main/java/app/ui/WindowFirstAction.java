/*
 * Action that calls commit on whichever panel the owner window returns when the action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Commits the current panel. */
class WindowFirstAction extends AbstractAction {
    final BaseWindow owner;

    WindowFirstAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().commit();
    }
}
