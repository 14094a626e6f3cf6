/*
 * Menu action that renames one stored entry. The input dialog starts with the current key. Only a
 * non-blank, changed name is stored, trimmed, after which the menus are rebuilt.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Renames the stored entry of the given name. */
class RenameItemAction extends AbstractAction {
    final NodeMenuBuilder owner;
    private final String key;

    RenameItemAction(NodeMenuBuilder owner, String key, AccessTag tag) {
        super(key);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String name = JOptionPane.showInputDialog(NodeMenuBuilder.windowOf(owner), key, key);
        if (name == null || name.trim().isEmpty() || name.equals(key)) {
            return;
        }
        NodeMenuBuilder.storeOf(owner).rename(key, name.trim());
        // Menus are rebuilt after the rename because each menu entry is created with the old key
        // as its name.
        NodeMenuBuilder.rebuildMenusOf(owner);
    }
}
