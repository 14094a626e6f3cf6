/*
 * Forwards each insert, remove and attribute change of a text document to the owning
 * EntryEditDialog's markChanged, so one instance can be shared by several fields of that dialog.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document change listener.
 */
class DocumentChangeListener2 implements DocumentListener {
    /** Owner. */
    final EntryEditDialog owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    /* package */ DocumentChangeListener2(EntryEditDialog owner) {
        this.owner = owner;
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
