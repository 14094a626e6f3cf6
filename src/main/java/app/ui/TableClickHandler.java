package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the edit dialog's value table lets the user choose the item's scale value. */
class TableClickHandler extends MouseAdapter {
    private final EditDialog3 owner;
    private final PrimaryKey model;

    TableClickHandler(EditDialog3 owner, PrimaryKey model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Two or more clicks count, so a triple click also chooses; read-only dialogs and a null
        // model ignore clicks.
        if (e.getClickCount() >= 2 && !EditDialog3.isReadOnly(owner) && model != null) {
            EditDialog3.chooseValueFor(owner);
        }
    }
}
