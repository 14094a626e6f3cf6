/*
 * Menu action labelled with its key: running it sets the store's entry for that key as the owner's
 * options model, then rebuilds the options.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the stored entry of the given name in the graph. */
class EntryItemAction extends AbstractAction {
    final NodeMenuBuilder owner;
    private final String key;

    EntryItemAction(NodeMenuBuilder owner, String key, AccessTag tag) {
        super(key);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        NodeMenuBuilder.optionsOf(owner).setModel(NodeMenuBuilder.storeOf(owner).get(key));
        NodeMenuBuilder.optionsOf(owner).rebuild();
    }
}
