/*
 * Handles the close request of a record editor window. A read-only editor is cancelled at once.
 * Otherwise the user is asked, and the answer decides between save and cancel.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the task editor: a read-only one cancels, else the user is asked whether to save. */
class RecordEditorWindowListener extends WindowAdapter {
    private final RecordEditor owner;

    RecordEditorWindowListener(RecordEditor owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (RecordEditor.isReadOnly(owner)) {
            RecordEditor.cancelEditor(owner);
            return;
        }
        // The dialog is placed using the editor frame's graphics configuration, so it appears on
        // the same screen as the editor.
        int choice = DialogReporter.askOkCancel(RecordEditor.titleOf(owner),
                RecordEditor.frameOf(owner).getGraphicsConfiguration());
        // Result 0 saves and 1 cancels. Any other result, such as dismissing the dialog, does
        // neither.
        if (choice == 0) {
            RecordEditor.saveEditor(owner);
        } else if (choice == 1) {
            RecordEditor.cancelEditor(owner);
        }
    }
}
