/*
 * Swing action tied to one profile editor: a click passes that editor to
 * ProfileEditor.triggerSave, which keeps its changes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes made in the profile editor. */
class AcceptProfileAction extends AbstractAction {

    final ProfileEditor editor;

    AcceptProfileAction(ProfileEditor editor) {
        this.editor = editor;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProfileEditor.triggerSave(editor);
    }
}
