/*
 * Forwards every insert, remove and attribute change of a text document to the editor's
 * markModified. Any edit in a field it is attached to therefore flags the profile as changed.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
    
    final ProfileEditor editor;
    
    private EditorDocumentListener(ProfileEditor aThis) {
        super();
        this.editor = aThis;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        editor.markModified();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
       editor.markModified();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        editor.markModified();
    }

    /**
     * The marker argument is ignored; this constructor only gives other package classes a route to
     * the private one.
     */
    EditorDocumentListener(ProfileEditor aThis, ConstructorMarker2 marker) {
        this(aThis);
    }
}
