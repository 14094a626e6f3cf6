/*
 * Commits the edits of the owner window's current panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the edits of the current panel. */
class FirstButtonExtraAction extends AbstractAction {
    final BaseWindow owner;

    FirstButtonExtraAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().commit();
    }
}
