/*
 * On each mouse press it opens the tag picker with the edited item's name and current tags. It
 * copies the picked tags back only when the dialog is editable and the result is valid, then
 * rewrites the tag field.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Lets the user pick the tags of the edited item and shows them in the tag field. */
class TagFieldMouseListener extends MouseAdapter {

    final EditDialog dialog;
    final Project context;

    TagFieldMouseListener(EditDialog dialog, Project context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The picker gets the dialog's own tag set, and its read-only flag and screen, so it shows
        // on the same display.
        ClickResult rv = new ClickResult(EditDialog.getNameField(dialog).getText(), context,
                EditDialog.getSelectedTags(dialog), EditDialog.isReadOnly(dialog),
                EditDialog.getDialog(dialog).getGraphicsConfiguration());
        // The tag set is replaced in place, so every holder of that set sees the new tags.
        if (!EditDialog.isReadOnly(dialog) && rv.isValid()) {
            EditDialog.getSelectedTags(dialog).clear();
            EditDialog.getSelectedTags(dialog).addAll(rv.getTags());
        }
        // The field is rewritten even when nothing was picked, so it always matches the set.
        EditDialog.getTagField(dialog).setText(CardSet.join(context, EditDialog.getSelectedTags(dialog)));
    }
}
