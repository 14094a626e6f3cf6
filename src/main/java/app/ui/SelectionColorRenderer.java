/*
 * Tree cell renderer that, after the default setup, clears row icons and paints its own row
 * colours; whether a selected row keeps its selection colour depends on
 * MainFrame3.getResourceKey() returning non-null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class SelectionColorRenderer extends  DefaultTreeCellRenderer {

	private final    Icon defaultIcon = null;

    private final  Icon selectedIcon = null;

    SelectionColorRenderer() {
        // A JLabel-based renderer paints its background only when opaque, so the colours set in
        // applyColors would not show otherwise.
        setOpaque(true);
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        String specific = MainFrame3.getResourceKey();
        
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        final boolean bound = specific!=null;
        if (leaf) {
            setIcon (selectedIcon);
            if (!bound) {
                setIcon (defaultIcon);
            }
        } else {
            setIcon (defaultIcon);
        }
        
        applyColors(this, sel);
        return this;
    }

    private void applyColors(JComponent view, boolean sel) {

    	String specific = MainFrame3.getResourceKey();

        final boolean bound = specific != null;

        if (sel) {
            view.setBackground (Color.blue);
            view.setForeground (Color.white);

            // Without a resource key the code falls through, so a selected row is painted white on
            // dark grey like an unselected one.
            if (bound) return;

        }
        view.setBackground (Color.white);
        view.setForeground (Color.darkGray);

    }
}
