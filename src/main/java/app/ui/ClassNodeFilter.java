/*
 * Matches tree nodes whose user object's exact runtime class is one of the classes given at
 * construction. Subclasses do not match, and a node without a user object counts as no match.
 */
package app.ui;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class ClassNodeFilter implements NodeMatcher {

    private final HashSet<Class> classSet;

    public ClassNodeFilter(Class... classes) {
        classSet = new HashSet<>();
        Collections.addAll(classSet, classes);
    }

    @Override public boolean isMatch(DefaultMutableTreeNode node) {
        try {
            Object value = node.getUserObject();
            return classSet.contains(value.getClass());
        } catch (Exception e) {
            //no user object
            return false;
        }
    }
}
