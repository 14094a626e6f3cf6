package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the profile's policies lets the user choose them anew. */
class SelectedPoliciesMouseListener extends MouseAdapter {

    final ProfileEditor editor;

    /**
     * Any click, of any button, reopens the choice.
     */
    SelectedPoliciesMouseListener(ProfileEditor editor, ConstructorMarker2 marker) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ProfileEditor.chooseFrom(editor, PathRegistry.getAll(), editor.selectedPolicies);
        // Rebuilt after the choice, so the area matches the policies as they now stand.
        editor.selectedPoliciesArea.setText(editor.formatSelectedPolicies());
    }
}
