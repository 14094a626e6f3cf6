/*
 * Forwards every insert, remove and attribute change on a watched text document to the owning edit
 * dialog, which only records that its form has been changed.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener3 implements DocumentListener {
    final EditDialog2 owner;

    DocumentChangeListener3(EditDialog2 dialog) {
        this.owner = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.markChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.markChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.markChanged();
    }
}
