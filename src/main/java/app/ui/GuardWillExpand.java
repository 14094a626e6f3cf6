/*
 * Vetoes any collapse whose path has one element or fewer, which is the root itself; collapses of
 * deeper nodes, and every expansion, pass through unchanged.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/** Keeps the root of the options tree from being collapsed. */
class GuardWillExpand implements TreeWillExpandListener {

    @Override
    public void treeWillExpand(TreeExpansionEvent event) {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        if (event.getPath().getPathCount() <= 1) {
            throw new ExpandVetoException(event);
        }
    }
}
