/*
 * Matches nodes by comparing the type field of their TreeNodeData user object with the kinds given
 * at construction.
 */
package app.ui;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Matches nodes whose TreeNodeData user object has one of the given kinds.
 */
public class KeyNodeFilter implements NodeMatcher {

    private final HashSet<NodeKind> keys = new HashSet<>();

    public KeyNodeFilter(NodeKind... kinds) {
        Collections.addAll(keys, kinds);
    }

    @Override public boolean isMatch(DefaultMutableTreeNode node) {
        try {
            TreeNodeData ti = (TreeNodeData) node.getUserObject();
            // Any other user object fails the cast, and a missing one fails the field read. Both
            // cases are caught and count as no match.
            return keys.contains(ti.type);
        } catch (Exception e) {
            return false;
        }
    }
}
