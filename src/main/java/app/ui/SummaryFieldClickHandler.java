package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the edit dialog's summary field opens the choice of the item's entries. */
class SummaryFieldClickHandler extends MouseAdapter {
    private final EditDialog3 owner;

    SummaryFieldClickHandler(EditDialog3 owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Read-only dialogs ignore clicks. Otherwise any click, single or double, runs the replace
        // action with no event.
        if (!EditDialog3.isReadOnly(owner)) {
            new ReplaceItemsAction(owner).actionPerformed(null);
        }
    }
}
