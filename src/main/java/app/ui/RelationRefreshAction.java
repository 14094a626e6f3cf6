/*
 * Toolbar action that rebuilds the relation editor's trees by calling the editor's refresh routine
 * on each trigger.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the relation editor's trees. */
class RelationRefreshAction extends AbstractAction {
    private final RelationEditor owner;

    RelationRefreshAction(RelationEditor owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RelationEditor.runRefresh(owner);
    }
}
