/*
 * Renames the item currently selected in the relation editor through an input dialog, then marks
 * the editor modified and refreshes its trees. Any other owner, or a read-only editor, leaves the
 * action disabled.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Renames the item selected in the relation editor; disabled for other owners. */
class RenameAction extends AbstractAction {
    private final Object owner;

    RenameAction(Object owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(owner instanceof RelationEditor && !RelationEditor.isReadOnlyOf((RelationEditor) owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The enabled flag is checked again because actionPerformed can be called directly. This
        // also guards the cast below.
        if (!isEnabled()) {
            return;
        }
        RelationEditor editor = (RelationEditor) owner;
        Component2 item = RelationEditor.selectedItemOf(editor);
        if (item == null) {
            return;
        }
        String name = JOptionPane.showInputDialog(RelationEditor.frameOf(editor), item.getName(), item.getName());
        // Cancel, a blank name, or exactly the old name changes nothing. The comparison uses the
        // untrimmed text, so " x" for an item named "x" still passes and stores "x".
        if (name == null || name.trim().length() == 0 || name.equals(item.getName())) {
            return;
        }
        item.setName(name.trim());
        // The editor is marked modified before the refresh, so the rebuilt trees follow the
        // renamed item.
        RelationEditor.markModifiedOf(editor);
        RelationEditor.runRefresh(editor);
    }
}
