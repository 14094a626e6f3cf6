/*
 * Menu action labelled with a stored entry's key. When fired, it asks with the builder's pair
 * labels. Only the first answer removes the key from the builder's store and rebuilds the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Removes the stored entry of the given name after asking. */
class DeleteItemAction extends AbstractAction {
    final NodeMenuBuilder owner;
    private final String key;

    DeleteItemAction(NodeMenuBuilder owner, String key, AccessTag tag) {
        super(key);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String[] answers = NodeMenuBuilder.getPairLabels();
        int choice = JOptionPane.showOptionDialog(NodeMenuBuilder.windowOf(owner), key, null, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, answers, answers[1]);
        // The second label is the default, and closing the prompt returns -1, so both of these
        // also leave the entry in place.
        if (choice != 0) {
            return;
        }
        NodeMenuBuilder.storeOf(owner).remove(key);
        NodeMenuBuilder.rebuildMenusOf(owner);
    }
}
