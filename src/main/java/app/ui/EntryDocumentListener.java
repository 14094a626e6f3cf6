/*
 * Reports each document event (insert, remove or attribute change) to the owning EntryEditorDialog
 * through markChanged, which sets the flag that hasChanges checks first.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EntryDocumentListener implements DocumentListener {
  final EntryEditorDialog owner;

  EntryDocumentListener(EntryEditorDialog owner) {
    this.owner = owner;
  }

  @Override
  public void insertUpdate(DocumentEvent event) {
    owner.markChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    owner.markChanged();
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
    owner.markChanged();
  }
}
