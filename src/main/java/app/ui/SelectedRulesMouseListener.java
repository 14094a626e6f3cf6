package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the profile's rules lets the user choose them anew. */
class SelectedRulesMouseListener extends MouseAdapter {

    final ProfileEditor editor;

    /**
     * Any click, of any button, reopens the choice.
     */
    SelectedRulesMouseListener(ProfileEditor editor, ConstructorMarker2 marker) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ProfileEditor.chooseFrom(editor, Session.getCatalog().getEntries(), editor.selectedRules);
        // Rebuilt after the choice, so the area matches the rules as they now stand.
        editor.selectedRulesArea.setText(editor.formatSelectedRules());
    }
}
