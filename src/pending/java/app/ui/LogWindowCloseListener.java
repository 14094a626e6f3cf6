package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogWindowCloseListener extends WindowAdapter {
    final LogWindow owner;

    LogWindowCloseListener(LogWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        LogWindow.close(owner);
    }
}
