package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Shuts the tree window down when its frame is closed. */
class MainWindowListener extends WindowAdapter {
    final MainWindow6 owner;

    MainWindowListener(MainWindow6 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // The owner is shut down before its frame is disposed.
        MainWindow6.shutdownOf(owner);
        event.getWindow().dispose();
    }
}
