/*
 * Action that calls validateState on whichever panel the owner window returns at the moment the
 * action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Validates the current panel. */
class ViewTenthAction extends AbstractAction {
    final BaseWindow owner;

    ViewTenthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().validateState();
    }
}
