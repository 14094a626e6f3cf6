/*
 * Toolbar action that asks the profile editor to cancel, leaving the editor to discard its
 * changes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Leaves the profile editor without keeping its changes. */
class CancelProfileAction extends AbstractAction {

    final ProfileEditor editor;

    CancelProfileAction(ProfileEditor editor) {
        this.editor = editor;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProfileEditor.triggerCancel(editor);
    }
}
