/*
 * Flips the item's editable state through a ToggleAttribute built from the negated canEdit value,
 * and the project notifies all its listeners when apply succeeds. The path field is refreshed from
 * the item's tag summary after every press, whether or not the toggle succeeded.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the item's state when pressed, then updates the path display.
 */
class ToggleMouseListener extends MouseAdapter {
    final EntryEditorDialog owner;
    final Component2 item;
    final Project refresher;

    ToggleMouseListener(EntryEditorDialog owner, Component2 item, Project refresher) {
        this.owner = owner;
        this.item = item;
        this.refresher = refresher;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        boolean newState = !item.canEdit();
        ToggleAttribute action = new ToggleAttribute(item, newState, Messages.fromEvent(event));

        if (action.apply()) {
            refresher.notifyAllListeners();
        }
        EntryEditorDialog.getPathField(owner).setText(item.summarizeTags());
    }
}
