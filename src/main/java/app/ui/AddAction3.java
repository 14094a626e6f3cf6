/*
 * Links items to option nodes in a tree window: it refreshes both selections, then calls addItemTo
 * once per pair, so 2 items and 3 nodes give 6 calls.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Gives each selected item every option node selected in the option tree. */
class AddAction3 extends AbstractAction {
    final TreeWindow owner;

    AddAction3(TreeWindow owner) {
        this.owner = owner;
        setEnabled(!TreeWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeWindow.updateSelectedItems(owner);
        TreeWindow.updateSelectedNodes(owner);
        for (Object item : TreeWindow.getSelectedItems(owner)) {
            for (Object node : TreeWindow.getSelectedNodes(owner)) {
                // Each selected item must be a Category3 and each node an OptionNode, or the cast
                // throws.
                TreeWindow.addItemTo(owner, (Category3) item, (OptionNode) node);
            }
        }
    }
}
