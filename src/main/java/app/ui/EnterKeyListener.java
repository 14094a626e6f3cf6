package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reads the profile typed into the link field of an item editor and shows its ratings there. */
class EnterKeyListener implements ActionListener {
    final ItemEditorPanel panel;

    EnterKeyListener(ItemEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null profile leaves the editor's ratings as they are.
        Profile profile = Profile.create("", ItemEditorPanel.getLinkField(panel).getText());
        if (profile != null) {
            ItemEditorPanel.setAttributes(panel, profile);
        }
    }
}
