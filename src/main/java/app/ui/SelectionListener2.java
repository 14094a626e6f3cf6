package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** Selects the row under a right click too, so that menus act on the row clicked. */
class SelectionListener2 extends MouseAdapter {
    private final JTree tree;

    SelectionListener2(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A row already selected is left alone so a multi-row selection survives; a click off any
        // row changes nothing.
        if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
    }
}
