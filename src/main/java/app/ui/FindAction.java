/*
 * Asks for a text, then walks the view's tree in preorder and selects the first node after the
 * current selection whose label contains that text, ignoring case. If none follows, it wraps to
 * the first match from the root. Both constructors lead to one controller and frame pair for the
 * search.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Asks for a text and selects the next node of the view's tree whose label holds it. */
class FindAction extends AbstractAction {

    private final GroupingPanel controller;
    private final JFrame frame;

    FindAction(ViewFrame owner) {
        this(ViewFrame.getController(owner), ViewFrame.getFrame(owner));
    }

    FindAction(TreeViewFrame owner) {
        this(TreeViewFrame.getController(owner), TreeViewFrame.getFrame(owner));
    }

    private FindAction(GroupingPanel controller, JFrame frame) {
        this.controller = controller;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String text = JOptionPane.showInputDialog(frame, "");
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // Both the input and each label are lower-cased with the root locale, so matching ignores
        // case the same way on any system locale.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        RowSelectRenderer tree = controller.getTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        TreePath current = tree.getSelectionPath();
        // With no selection, the first match anywhere is chosen.
        boolean passed = current == null;
        DefaultMutableTreeNode first = null;
        for (Enumeration<TreeNode> e = root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (String.valueOf(node.getUserObject()).toLowerCase(Locale.ROOT).contains(wanted)) {
                if (passed) {
                    select(tree, node);
                    return;
                }
                if (first == null) {
                    first = node;
                }
            }
            // The current node is marked as passed only after its own match test, so it is not
            // chosen as the next match; if it is the only match, it is selected again through
            // first.
            if (current != null && node == current.getLastPathComponent()) {
                passed = true;
            }
        }
        // No match after the current node wraps to the first match from the root; no match at all
        // leaves the selection unchanged.
        if (first != null) {
            select(tree, first);
        }
    }

    private static void select(RowSelectRenderer tree, DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
