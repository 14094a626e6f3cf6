/*
 * Action that asks the owner window for its current panel each time it fires and calls release on
 * that panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the rows of the current panel. */
class ViewNinthAction extends AbstractAction {
    final BaseWindow owner;

    ViewNinthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().release();
    }
}
