/*
 * Predicate on a single tree node, implemented by ClassNodeFilter and KeyNodeFilter.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public interface NodeMatcher {
    boolean isMatch(DefaultMutableTreeNode node);
}
