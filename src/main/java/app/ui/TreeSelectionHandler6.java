/*
 * On each tree selection change, runs the owner's left, right and tool actions in that order, then
 * hands the data action, if one is set, the user object of the event's first path.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionHandler6 implements TreeSelectionListener {

    final MainFrame owner;

    private TreeSelectionHandler6(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        MainFrame.runLeftAction(owner);
        MainFrame.runRightAction(owner);
        MainFrame.runToolAction(owner);
        if (MainFrame.getDataAction(owner) != null) {
            final TreePath p = e.getPath();
            // A null path skips only the data action, since the three other actions have already
            // run.
            if (p == null) {
                return;
            } else {
                // The cast requires the tree's nodes to be ViewNode; any other node type throws
                // ClassCastException.
                Object userObject = ((ViewNode) p.getLastPathComponent()).getUserObject();
                MainFrame.getDataAction(owner).apply(userObject);
            }
        }
    }

    TreeSelectionHandler6(MainFrame owner, PlaceholderC marker) {
        this(owner);
    }
}
