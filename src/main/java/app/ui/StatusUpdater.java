package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Reloads the table of a window each time the window shows. */
class StatusUpdater extends ComponentAdapter {
    final MainWindow3 owner;

    StatusUpdater(MainWindow3 owner) {
        this.owner = owner;
        // Registers itself on the frame, so constructing it is enough to attach it.
        MainWindow3.getFrame(owner).addComponentListener(this);
    }

    @Override
    public void componentShown(ComponentEvent event) {
        DataTablePanel panel = MainWindow3.getContentPanel(owner);
        // No panel yet means there is nothing to reload.
        if (panel != null) {
            panel.reload();
        }
    }
}
