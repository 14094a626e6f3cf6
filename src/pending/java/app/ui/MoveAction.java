package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Moves the page selected in the page editor one place up and notes the reordering for the commit. */
class MoveAction extends AbstractAction {
    private final EditorWindow owner;

    MoveAction(EditorWindow owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList<ListItem> list = EditorWindow.getList(owner);
        DefaultListModel<ListItem> model = EditorWindow.getListModel(owner);
        int index = list.getSelectedIndex();
        if (index < 1) {
            return;
        }
        ListItem moved = model.remove(index);
        ListItem before = model.get(index - 1);
        model.add(index - 1, moved);
        EditorWindow.getPending(owner).add(PendingChange.ofReorder(moved.item, before.item));
        EditorWindow.markDirty(owner);
        list.setSelectedIndex(index - 1);
    }
}
