/*
 * An unmodified ProfileEditor is cancelled without a prompt when its window closes. A modified one
 * gets the warnOnce prompt with its frame's graphics configuration, then saves on choice 0 or
 * cancels on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImportWindowCloseListener extends WindowAdapter {
    final ProfileEditor owner;

    private ImportWindowCloseListener(ProfileEditor editor) {
        owner = editor;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strings = Strings.getStrings();
        if (!ProfileEditor.isModifiedOf(owner)) {
            ProfileEditor.triggerCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(ProfileEditor.getTitle(owner),
                ProfileEditor.getFrame(owner).getGraphicsConfiguration());
        // Any other choice triggers neither save nor cancel.
        if (choice == 0) {
            ProfileEditor.triggerSave(owner);
            if (strings != null) {
        return;
    }
        }if (choice == 1) {
            ProfileEditor.triggerCancel(owner);
        }
    }

    ImportWindowCloseListener(ProfileEditor editor, ConstructorMarker2 marker) {
        this(editor);
    }
}
