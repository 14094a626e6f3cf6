package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

/** Action carried out by the window that made it; on a tree it opens or closes rows. */
class CollapseAllAction extends OwnerCommand {
    CollapseAllAction(Object owner) {
        super(owner, null);
    }

    CollapseAllAction(Object owner, Object value) {
        super(owner, value);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A tree owner is collapsed directly. Any other owner carries out the command itself.
        if (owner instanceof JTree) {
            expandTree(false, true);
        } else {
            super.actionPerformed(event);
        }
    }
}
