package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

/**
 * Moves the page selected in the page editor one place up and notes the reordering for the commit; in a tabbed
 * window, moves to the tab before or after the shown one.
 */
class MoveAction extends AbstractAction {
    private final EditorWindow owner;
    private final TabbedWindow window;
    private final boolean back;

    /**
     * From the page editor the move is always one place up.
     */
    MoveAction(EditorWindow owner) {
        this.owner = owner;
        this.window = null;
        this.back = true;
        putValue(SMALL_ICON, Icons.image(null));
    }

    MoveAction(TabbedWindow window, boolean back) {
        this.owner = null;
        this.window = window;
        this.back = back;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            JTabbedPane tabs = TabbedWindow.getTabs(window);
            // Tabs don't wrap: at the first or last tab nothing changes.
            int index = tabs.getSelectedIndex() + (back ? -1 : 1);
            if (index >= 0 && index < tabs.getTabCount()) {
                tabs.setSelectedIndex(index);
            }
            return;
        }
        JList<ListItem> list = EditorWindow.getList(owner);
        DefaultListModel<ListItem> model = EditorWindow.getListModel(owner);
        int index = list.getSelectedIndex();
        // No selection (-1) and the first row (0) cannot move up.
        if (index < 1) {
            return;
        }
        // After the remove, index-1 still holds the entry above; e.g. row 3 goes to 2 and the old
        // row 2 becomes 3.
        ListItem moved = model.remove(index);
        ListItem before = model.get(index - 1);
        model.add(index - 1, moved);
        // The reorder notes the moved item and the item it now comes before.
        EditorWindow.getPending(owner).add(PendingChange.ofReorder(moved.item, before.item));
        EditorWindow.markDirty(owner);
        // The selection follows the moved row.
        list.setSelectedIndex(index - 1);
    }
}
