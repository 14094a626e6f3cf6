/*
 * Applies every card held by a TreeContext to each selected node, then tells the tree it changed.
 * The constructor names the action and enables it only while the owner is not locked. Each run
 * prepares the owner and stops if nothing is selected. Otherwise it commits, then loops over nodes
 * with cards inside, calling TreeContext.applyRule for each pair, and calls treeDidChange once at
 * the end.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class ApplyRulesAction extends AbstractAction {

    final TreeContext owner;
    /**
     * Set once by the static block below from a character array that is transformed in place.
     */
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // strings of at most one character are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            // An empty array has no index 0, so the forced first pass must end here rather than
            // write chars[0].
            if (length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 72;
                    break;
            }
            // Each character is XORed with 96 combined with a mask picked by index modulo 7; for
            // index 9, 9 % 7 = 2 selects 124, so the key is 96 ^ 124 = 28.
            chars[index] = (char) (chars[index] ^ (96 ^ mask));
            index++;
            decodeFirst = false;
        }
        actionName = new String(chars).intern();
    }

    ApplyRulesAction(TreeContext owner) {
        this.owner = owner;
        Messages.setActionName(this, actionName);
        // The enabled state comes from the lock at construction time; nothing in this class
        // updates it later.
        this.setEnabled(!TreeContext.isLocked(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Read once and never changed here: when it is nonzero the loops run to completion, and
        // when it is zero the pass ends at the first node before any rule is applied.
        int flag = Category3.getFlagCode();
        TreeContext.prepare(this.owner);
        // An empty selection returns after prepare but before commit, so neither commit nor
        // treeDidChange runs.
        if (TreeContext.getSelectedNodes(this.owner).isEmpty()) {
            return;
        }

        TreeContext.commit(this.owner);
        // The selection is fetched again after commit instead of being reused from the check
        // above.
        Iterator nodes = TreeContext.getSelectedNodes(this.owner).iterator();
        TreeContext context;

        outer:
        while (true) {
            if (nodes.hasNext()) {
                Node2 node = (Node2) nodes.next();
                context = this.owner;
                if (flag == 0) {
                    break;
                }
                // Cards come from the same owner for every node, so N selected nodes and M cards
                // give N × M applyRule calls.
                Iterator cards = TreeContext.getCards(context).iterator();

                while (cards.hasNext()) {
                    Card card = (Card) cards.next();
                    TreeContext.applyRule(this.owner, node, card);
                    if (flag == 0) {
                        continue outer;
                    }
                    if (flag == 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    continue;
                }
            }
            // Assigning context on this exit as well keeps it definitely set for the treeDidChange
            // call after the loop.
            context = this.owner;
            break;
        }

        TreeContext.getTree(context).treeDidChange();
    }
}
