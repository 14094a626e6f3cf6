/*
 * Wires an editor action that lets the user change the set of items linked to the selected entry.
 * The action is enabled only when the editor is not read-only. When it fires, it opens a
 * SelectionDialog on the entry's data for the editor's current scope. If the user confirms and the
 * entry is still modifiable, the chosen items replace that data set's contents and the editor is
 * refreshed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

class EditSelectionAction extends AbstractAction {
  final RelationEditor view;
  private static final String label;

  EditSelectionAction(RelationEditor relationEditor) {
    view = relationEditor;
    Messages.setActionName(this, label);
    // true ^ readOnly is the same as !readOnly, so a read-only editor gets a disabled action.
    setEnabled(true ^ RelationEditor.isReadOnlyOf(relationEditor));
  }

  @Override // java.awt.event.ActionListener
  public void actionPerformed(ActionEvent actionEvent) {
    if (RelationEditor.selectedEntryOf(this.view) == null) {
      return;
    }
    // This is the entry's live set for the current scope; it is refilled in place below rather
    // than replaced, so the entry sees the change directly.
    Set create = RelationEditor.selectedEntryOf(this.view).getData(RelationEditor.getScope(this.view));
    SelectionDialog selectionDialog = new SelectionDialog(RelationEditor.selectedEntryOf(this.view), create, RelationEditor.isReadOnlyOf(this.view), RelationEditor.sessionOf(this.view), RelationEditor.frameOf(this.view).getGraphicsConfiguration());
    // The selection is read right after the dialog is built, and before the confirm check, so it
    // comes from the dialog's state at that point.
    Set selected = selectionDialog.getSelected();
    if (!selectionDialog.isConfirmed()) {
      return;
    }
    // The entry is checked again after the dialog closes, so an entry that became unmodifiable in
    // the meantime is left untouched.
    if (!RelationEditor.selectedEntryOf(this.view).canModify()) {
      return;
    }
    // Clearing before addAll makes the set hold exactly the dialog's selection, with no leftovers
    // from before.
    create.clear();
    create.addAll(selected);
    RelationEditor.runRefresh(this.view);
  }

  // XOR-decodes the embedded string
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length > 0)
    do {
      if (chars.length == 0) break;
      int mask;
      // The mask repeats every 7 characters and is picked by position, so each character is XORed
      // with 126 ^ mask for its slot.
      switch (index % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 13;
          break;
        case 3:
          mask = 11;
          break;
        case 4:
          mask = 35;
          break;
        case 5:
          mask = 120;
          break;
        default:
          mask = 96;
          break;
      }
      chars[index] = (char) (chars[index] ^ (126 ^ mask));
      index++;
    } while (index < chars.length);
    // Interning means every instance shares one canonical label string.
    label = new String(chars).intern();
  }
}
