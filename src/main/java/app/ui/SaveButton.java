package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Beside the close button of an editable viewer: leaves it without keeping its settings. */
class SaveButton extends AbstractAction {

    final HelpViewer viewer;

    /**
     * No name is given, so a button made from this action shows only the icon.
     */
    SaveButton(HelpViewer viewer) {
        this.viewer = viewer;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Leaves through the viewer's cancel, so its settings are not kept.
        HelpViewer.cancelOf(viewer);
    }
}
