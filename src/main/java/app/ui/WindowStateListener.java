package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Hands the option state of a window to its view once the window shows. */
class WindowStateListener extends ComponentAdapter {
    final MainWindow11 owner;

    WindowStateListener(MainWindow11 owner, Project context, DocumentModel document) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // Refreshes the options menu before the view, each time the window is shown.
        MainWindow11.getOptionsMenu(owner).refresh();
        owner.refreshView();
    }
}
