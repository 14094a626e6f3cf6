/*
 * Marks the owning EditDialog as modified on every document event; EditDialog registers a single
 * instance on its name, value and notes fields, so an edit in any of them counts.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DialogDocumentListener
implements DocumentListener {
    final EditDialog editDialog;

    private DialogDocumentListener(EditDialog editDialog) {
        this.editDialog = editDialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        EditDialog.markModifiedFrom(this.editDialog);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        EditDialog.markModifiedFrom(this.editDialog);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        EditDialog.markModifiedFrom(this.editDialog);
    }

    /**
     * The second argument is ignored; EditDialog passes null and only the dialog is kept.
     */
    DialogDocumentListener(EditDialog editDialog, TagFieldMouseListener unused) {
        this(editDialog);
    }
}
