/*
 * Lists the pages that could take the editor's selected item. Each page the user picks then holds
 * that item alone in the editor's current scope, and the editor is marked modified and refreshed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Assigns pages chosen by the user to the item selected in the relation editor (as dropping them on it does). */
class NewEntryAction extends AbstractAction {
    private final RelationEditor owner;

    NewEntryAction(RelationEditor owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(!RelationEditor.isReadOnlyOf(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component2 item = RelationEditor.selectedItemOf(owner);
        // Read-only is checked again here because the enabled state was set only once, at
        // construction.
        if (item == null || RelationEditor.isReadOnlyOf(owner)) {
            return;
        }
        LayerType scope = RelationEditor.getScope(owner);
        List<ModelNode> candidates = new ArrayList<ModelNode>();
        for (ModelNode entry : RelationEditor.sessionOf(owner).getPageManager().getPages()) {
            // Hidden pages, pages with children and pages already holding the item are left out,
            // so the list offers only leaves that would change.
            if (!entry.isHidden() && !entry.hasChildren() && !entry.getData(scope).contains(item)) {
                candidates.add(entry);
            }
        }
        JList<ModelNode> list = new JList<ModelNode>(candidates.toArray(new ModelNode[0]));
        if (JOptionPane.showConfirmDialog(RelationEditor.frameOf(owner), new JScrollPane(list), item.toString(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        for (ModelNode entry : list.getSelectedValuesList()) {
            Set<Component2> items = entry.getData(scope);
            // Clearing first replaces whatever the page held in this scope, so a page that held
            // other items ends up holding only this one.
            items.clear();
            items.add(item);
        }
        RelationEditor.markModifiedOf(owner);
        RelationEditor.runRefresh(owner);
    }
}
