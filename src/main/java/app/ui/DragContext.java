/*
 * Holds the state of one drag between trees. The drag source stores the tree and node where the
 * gesture began, and the drop target updates the tree and node under the pointer. Both then read
 * these values back to decide whether a drop is allowed.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class DragContext {

    private String sourceKey;
    private JTree sourceTree;
    private DefaultMutableTreeNode sourceNode;
    private Object sourceValue;
    private Class sourceType;

    private JTree targetTree;
    private DefaultMutableTreeNode targetNode;
    private Object targetValue;
    private Class targetType;

    void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    void setSource(JTree source, DefaultMutableTreeNode node) {
        String[] guard = ExpandableTree.styles();
        sourceTree = source;
        sourceNode = node;
        // A null node means there is nothing to drag from, so the cached value and type are
        // cleared along with it.
        if (node == null) {
            sourceValue = null;
            sourceType = null;
            if (guard != null) return;
        }
        // The user object and its runtime class are cached so they can be read without going back
        // to the node.
        sourceValue = node.getUserObject();
        sourceType = sourceValue.getClass();
    }

    /**
     * Called on every dragOver of a drop target, so the stored target follows the position
     * reported last.
     */
    void setTarget(JTree target, DefaultMutableTreeNode node) {
        String[] guard = ExpandableTree.styles();
        targetTree = target;
        targetNode = node;
        if (node == null) {
            targetValue = null;
            targetType = null;
            if (guard != null) return;
        }
        targetValue = node.getUserObject();
        targetType = targetValue.getClass();
    }

    public JTree getSourceTree() {
        return sourceTree;
    }

    public DefaultMutableTreeNode getSourceNode() {
        return sourceNode;
    }

    public JTree getTargetTree() {
        return targetTree;
    }

    public DefaultMutableTreeNode getTargetNode() {
        return targetNode;
    }
}
