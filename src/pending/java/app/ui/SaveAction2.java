package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the edits made in the date editor. */
class SaveAction2 extends AbstractAction {

    private final DateEditorFrame editor;

    SaveAction2(DateEditorFrame editor) {
        this.editor = editor;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DateEditorFrame.commitEdits(editor);
        setEnabled(false);
    }
}
