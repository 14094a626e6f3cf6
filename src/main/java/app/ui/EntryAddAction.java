/*
 * Menu action that asks for a name and stores the options' current model under it, then rebuilds
 * the menus so the new entry shows.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Stores the graph shown under a new entry name the user enters. */
class EntryAddAction extends AbstractAction {
    final NodeMenuBuilder owner;

    EntryAddAction(NodeMenuBuilder owner, AccessTag tag) {
        super(NodeMenuBuilder.labelFirst);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String name = JOptionPane.showInputDialog(NodeMenuBuilder.windowOf(owner), null, "");
        // A cancelled dialog gives null and blank text is ignored, so nothing is stored; otherwise
        // the trimmed name is the key.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        NodeMenuBuilder.storeOf(owner).put(name.trim(), NodeMenuBuilder.optionsOf(owner).getModel());
        NodeMenuBuilder.rebuildMenusOf(owner);
    }
}
