/*
 * Rebuilds the target tree through FilteredTree and then tells its model that the whole structure
 * below the root changed, so the JTree redraws every node. Afterwards it calls
 * FilteredTree.collapseSelectedOf on the target. The rebuild must come before the notification, or
 * the view would redraw the old nodes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class ReloadTreeAction extends AbstractAction {

    final MouseHandler3 tree;

    ReloadTreeAction(MouseHandler3 tree) {
        this.tree = tree;
        Messages.setName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FilteredTree.rebuild(tree.target);
        // The target's model must be a DefaultTreeModel, or this cast throws.
        DefaultTreeModel mod = (DefaultTreeModel) tree.target.getModel();
        // Notifying from the root refreshes the whole tree, not just one branch.
        mod.nodeStructureChanged((TreeNode) mod.getRoot());
        FilteredTree.collapseSelectedOf(tree.target);
    }

    private static final String actionName = decode("", 100);

    // Reverses the XOR masking of a stored string
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return "";
        int i = 0;
        do {
            // The key is XORed with a position mask that repeats every 7 chars.
            chars[i] ^= key ^ mask(i % 7);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 73;
            case 1:
                return 83;
            case 2:
                return 12;
            case 3:
                return 109;
            case 4:
                return 88;
            case 5:
                return 36;
            default:
                return 2;
        }
    }
}
