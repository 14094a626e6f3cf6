package app.ui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Row-select tree that can collapse nodes deeper than a given level or not accepted by a filter.
public class TreeCollapser extends RowSelectRenderer {
    private final DefaultMutableTreeNode rootNode;

    public TreeCollapser(Project context, DefaultMutableTreeNode rootNode) {
        super(context, rootNode);
        this.rootNode = rootNode;
    }

    void collapseToDepth(int depth) {
        collapseBelowDepth(depth, rootNode);
    }

    void collapseUnmatched(Category3 match, int depth) {
        collapseUnmatchedIn(match, depth, rootNode);
    }

    private void collapseBelowDepth(int depth, DefaultMutableTreeNode parent) {
        Enumeration e = parent.children();
        while (e.hasMoreElements())
            collapseBelowDepth(depth, (DefaultMutableTreeNode) e.nextElement());
        Object nodeObject = parent.getUserObject();
        if ((nodeObject instanceof Item2)) {
            Item2 field = (Item2) nodeObject;
            if ((field.getDepth() > depth) ||
                    (field.matchesLevel(depth)))
                collapsePath(new TreePath(parent.getPath()));
        }
    }

    private void collapseUnmatchedIn(Category3 match, int depth, DefaultMutableTreeNode parent) {
        Enumeration e = parent.children();
        while (e.hasMoreElements())
            collapseUnmatchedIn(match, depth, (DefaultMutableTreeNode) e.nextElement());
        Object nodeObject = parent.getUserObject();
        if ((nodeObject instanceof Item2)) {
            Item2 field = (Item2) nodeObject;
            match.getFieldEntry(field);
            if ((field.getDepth() > depth) ||
                    (field.matchesLevel(depth))) {
                collapsePath(new TreePath(parent.getPath()));
                return;
            }
            if (!match.isFieldAllowed(field))
                collapsePath(new TreePath(parent.getPath()));
        }
    }
}
