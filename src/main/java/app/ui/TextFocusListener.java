package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** When the notes area loses the focus, its text becomes the selected plane and phase's text if it was changed. */
class TextFocusListener extends FocusAdapter {
    private final PlanePhaseDialog owner;

    TextFocusListener(PlanePhaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        PhaseEntry selected = PlanePhaseDialog.getSelected(owner);
        String text = PlanePhaseDialog.getNotesArea(owner).getText();
        // Only an editable area with a selected entry writes back, and only when the text differs
        // from the entry's.
        if (selected != null && PlanePhaseDialog.getNotesArea(owner).isEditable() && !text.equals(selected.getText())) {
            selected.setText(text);
        }
    }
}
