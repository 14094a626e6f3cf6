/*
 * Action named after its key that puts the owner's current options model into the owner's store
 * under that key.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stores the graph shown under the given entry name. */
class CopyItemAction extends AbstractAction {
    final NodeMenuBuilder owner;
    private final String key;

    CopyItemAction(NodeMenuBuilder owner, String key, AccessTag tag) {
        super(key);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Reads the model at the moment of the click, not when the action was built.
        NodeMenuBuilder.storeOf(owner).put(key, NodeMenuBuilder.optionsOf(owner).getModel());
    }
}
