/*
 * Mirrors a selection in a secondary tree onto the main frame's left tree. It clears the left
 * selection and resolves a model node from the selected tree node. Then it selects that node's
 * path in the left tree and scrolls it into view. Any exception is swallowed, so an unresolvable
 * node just leaves the left tree unselected.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SecondaryTreeSelectionHandler implements TreeSelectionListener {
    final SecondaryTreePanel owner;

    SecondaryTreeSelectionHandler(SecondaryTreePanel be) {
        this.owner = be;

    }

    @Override
    public void valueChanged(TreeSelectionEvent anEvent) {
        try {
            MainFrame.getLeftTree(owner.frame).clearSelection();
            DefaultMutableTreeNode selected = (DefaultMutableTreeNode) anEvent.getPath().getLastPathComponent();
            Object userObject = selected.getUserObject();
            ModelNode node = resolveNode(userObject);
            if (node != null) {
                TreePath treePath = MainFrame.getLeftModel(owner.frame).toTreePath(node);
                MainFrame.getLeftTree(owner.frame).setSelectionPath(treePath);
                MainFrame.getLeftTree(owner.frame).scrollPathToVisible(treePath);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Tries three sources in turn: the user object itself, a LabeledValue's value, then the second
     * element of an Annotation held as that value. Each failed cast falls through to the next, and
     * null comes last. A user object that is neither a node nor a LabeledValue makes the
     * LabeledValue cast throw, and valueChanged's catch absorbs it.
     */
    private ModelNode resolveNode(Object userObject) {
        try {
            if (userObject instanceof ModelNode) {
                return (ModelNode) userObject;
            }
        } catch (Exception ignored) {
        }
        LabeledValue labeledValue = (LabeledValue) userObject;
        try {
            return (ModelNode) labeledValue.getValue();
        } catch (Exception ignored) {
        }
        try {
            return ((Annotation) labeledValue.getValue()).getSecond();
        } catch (Exception ignored) {
        }
        return null;
    }
}
