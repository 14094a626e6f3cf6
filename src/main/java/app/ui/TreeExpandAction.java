package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

/** Action carried out by the window that made it; on a tree it opens or closes rows. */
class TreeExpandAction extends OwnerCommand {
    TreeExpandAction(Object owner) {
        super(owner, null);
    }

    TreeExpandAction(Object owner, Object value) {
        super(owner, value);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only a JTree owner is handled here. Any other owner gets the inherited command
        // behaviour.
        if (owner instanceof JTree) {
            expandTree(true, false);
        } else {
            super.actionPerformed(event);
        }
    }
}
