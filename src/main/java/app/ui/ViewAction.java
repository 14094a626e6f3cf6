package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the date editor's entries again through its filters. */
class ViewAction extends AbstractAction {

    /**
     * The editor this action reloads, fixed when the action is made.
     */
    private final DateEditorFrame editor;

    ViewAction(DateEditorFrame editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Goes through DateEditorFrame's static reload, so only the editor given at construction
        // is shown again.
        DateEditorFrame.reload(editor);
    }
}
