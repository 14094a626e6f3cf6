package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the window it was made for the way that window closes: the viewer keeps its settings, the mapping dialog drops its changes. */
class CloseButton extends AbstractAction {

    private final Runnable close;

    private CloseButton(Runnable close) {
        this.close = close;
        putValue(SMALL_ICON, Icons.image(null));
    }

    CloseButton(HelpViewer viewer) {
        this(() -> HelpViewer.closeWindowOf(viewer));
    }

    CloseButton(SelectionDialog2 dialog) {
        this(() -> SelectionDialog2.closeFromOwner(dialog));
    }

    CloseButton(MappingDialog dialog) {
        this(() -> MappingDialog.doCommit(dialog));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        close.run();
    }
}
