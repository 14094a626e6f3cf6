package app.ui;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Matches nodes whose TreeItem2 user object has one of the given kinds.
 */
public class KeyNodeFilter implements NodeMatcher {

    private final HashSet<NodeKind> keys = new HashSet<>();

    public KeyNodeFilter(NodeKind... kinds) {
        Collections.addAll(keys, kinds);
    }

    @Override public boolean isMatch(DefaultMutableTreeNode node) {
        try {
            TreeItem2 ti = (TreeItem2) node.getUserObject();
            return keys.contains(ti.type);
        } catch (Exception e) {
            return false;
        }
    }
}
