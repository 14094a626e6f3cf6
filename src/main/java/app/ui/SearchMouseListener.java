/*
 * Builds a ClickResult from the name field text, the project, the dialog's tag collection and its
 * read-only flag. When the dialog is editable and the result is accepted, the tag collection is
 * replaced by the result's selection. The tags field is redrawn from the collection after every
 * press, so a declined or read-only lookup still shows the current tags.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens a tag selection for the entered name and updates the tags field of the edit dialog.
 */
class SearchMouseListener extends MouseAdapter {
    final EntryEditorDialog owner;
    final Project refresher;

    SearchMouseListener(EntryEditorDialog owner, Project refresher) {
        this.owner = owner;
        this.refresher = refresher;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        String query = EntryEditorDialog.getNameField(owner).getText();
        ClickResult result = new ClickResult(query, refresher, EntryEditorDialog.getTags(owner),
                        EntryEditorDialog.isReadOnly(owner), Messages.fromEvent(event));

        if (!EntryEditorDialog.isReadOnly(owner) && result.isAccepted()) {
            EntryEditorDialog.getTags(owner).clear();
            EntryEditorDialog.getTags(owner).addAll(result.getSelection());
        }
        EntryEditorDialog.getTagsField(owner).setText(CardSet.join(refresher, EntryEditorDialog.getTags(owner)));
    }
}
