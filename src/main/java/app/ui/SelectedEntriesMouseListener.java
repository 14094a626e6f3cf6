package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the profile's entries lets the user choose them anew. */
class SelectedEntriesMouseListener extends MouseAdapter {

    final ProfileEditor editor;

    /**
     * Any click, of any button, reopens the choice.
     */
    SelectedEntriesMouseListener(ProfileEditor editor, ConstructorMarker2 marker) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ProfileEditor.chooseFrom(editor, Session.getAllItems(), editor.selectedEntries);
        // Rebuilt after the choice, so the area matches the entries as they now stand.
        editor.selectedEntriesArea.setText(editor.formatSelectedEntries());
    }
}
