/*
 * Refreshes the owner window's current panel in place; the panel is looked up on each action.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Re-reads the options of the current panel. */
class OptionsExtraAction extends AbstractAction {
    final BaseWindow owner;

    OptionsExtraAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().refresh();
    }
}
