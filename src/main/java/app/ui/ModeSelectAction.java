package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Radio button of the edit dialog: switches the item between its first and second mode. */
class ModeSelectAction implements ActionListener {
    private final EditDialog3 owner;
    private final boolean first;

    ModeSelectAction(EditDialog3 owner, boolean first) {
        this.owner = owner;
        this.first = first;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrimaryKey model = EditDialog3.getModel(owner);
        model.setFirstMode(first);
        model.refresh();
        EditDialog3.getTableModel(owner).fireTableDataChanged();
    }
}
