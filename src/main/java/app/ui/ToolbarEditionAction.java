/*
 * Toolbar action with an empty name that flags the owner window's current panel as modified,
 * looking the panel up again on each click.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Marks the current panel modified. */
class ToolbarEditionAction extends AbstractAction {
    final BaseWindow owner;

    ToolbarEditionAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().setModified(true);
    }
}
