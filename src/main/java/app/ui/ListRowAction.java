package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Popup entry of the item list: shows the selected item in the panel (0) or takes it off the list (1). */
class ListRowAction extends AbstractAction {
    final ListMouseHandler owner;
    private final int kind;

    ListRowAction(ListMouseHandler owner, int kind) {
        super("");
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JList<?> list = ListMouseHandler.getList(owner);
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        if (kind == 0) {
            owner.owner.setListener((Item2) list.getModel().getElementAt(index));
        } else {
            ((DefaultListModel<?>) list.getModel()).remove(index);
        }
    }
}
