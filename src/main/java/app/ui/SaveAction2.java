/*
 * Serves two owners: with a tree window it saves the window on each action and stays enabled, and
 * with a date editor it starts disabled, commits the editor's edits and disables itself again.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the edits made in the date editor or in the tree window. */
class SaveAction2 extends AbstractAction {

    private final DateEditorFrame editor;
    private final TreeWindow window;

    SaveAction2(DateEditorFrame editor) {
        this.editor = editor;
        this.window = null;
        setEnabled(false);
    }

    SaveAction2(TreeWindow window) {
        this.editor = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (window != null) {
            TreeWindow.saveWindow(window);
            return;
        }
        DateEditorFrame.commitEdits(editor);
        // Stays disabled after a commit until it is enabled again.
        setEnabled(false);
    }
}
