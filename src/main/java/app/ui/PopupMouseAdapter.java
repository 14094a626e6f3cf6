/*
 * Mouse listener that forwards every press to its MainWindow7 owner and, on right-button presses,
 * shows a two-item popup built once in the constructor from an OwnerAction and a ListItemAction.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class PopupMouseAdapter extends MouseAdapter {
    final MainWindow7 owner;
    private final JPopupMenu menu;

    PopupMouseAdapter(MainWindow7 panel, List items) {
        this.owner = panel;
        this.menu = new JPopupMenu();
        this.menu.add(new JMenuItem(new OwnerAction(panel, null)));
        this.menu.add(new JMenuItem(new ListItemAction(panel, items, null)));
    }

    public void mousePressed(MouseEvent event) {
        MainWindow7.handlePress(this.owner, event);
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        // The menu is placed at the component's top-left corner, not at the click point.
        this.menu.show(event.getComponent(), 0, 0);
    }
}
