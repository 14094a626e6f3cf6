package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on an item of a filtered tree picks or drops it; its popup menu rebuilds the tree as one list or by level. */
class MouseHandler3 extends MouseAdapter {

    final FilteredTree target;

    MouseHandler3(FilteredTree target, ConstructorToken token) {
        this.target = target;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = target.getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Only Comment items toggle: removed from the collapsed set if present, else added.
        if (item instanceof Comment) {
            Set<Object> picked = FilteredTree.getCollapsed(target);
            if (!picked.remove(item)) {
                picked.add(item);
            }
            target.repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Pressed and released both try, since the popup trigger comes on either depending on the
        // platform.
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        // Plain clicks are left to mouseClicked.
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        menu.add(new ReloadTreeAction(this));
        menu.add(new ResetTreeAction(this));
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
