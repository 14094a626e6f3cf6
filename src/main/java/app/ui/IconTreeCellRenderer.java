/*
 * Tree cell renderer that keeps the default text and colours but picks the icon from the node's
 * user object: Category3 values get the IconLibrary icon and NodeTree values get none.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class IconTreeCellRenderer extends DefaultTreeCellRenderer {

    final TreeWindow iconSource;

    IconTreeCellRenderer(TreeWindow iconSource) {
        this.iconSource = iconSource;
    }

    @Override
    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean select, boolean expand, boolean isLeaf, int row, boolean hasFocus) {
        int mode  =  Flags.getMode();
        // Runs first so that the icon chosen below replaces the one the default renderer sets.
        super.getTreeCellRendererComponent(tree, value, select, expand, isLeaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode ) {
            final Object val = ((DefaultMutableTreeNode) value).getUserObject();
            if (val instanceof Category3) {
                setIcon (IconLibrary.getIconCapC());
                if (mode !=0)   return this ;
            }
            if (val instanceof NodeTree) {
                setIcon (null);
            }
        }
        return this;

    }
}
