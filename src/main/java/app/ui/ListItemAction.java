package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Removes the item chosen in a list window from its list. */
class ListItemAction extends AbstractAction {
    final MainWindow7 owner;
    private final List items;

    ListItemAction(MainWindow7 owner, List items, ConstructorMarker marker) {
        super("");
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The window removes its selection from the list given at construction.
        owner.removeSelected(items);
    }
}
