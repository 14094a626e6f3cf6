package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Leaves a report window the way its close box does. */
class WindowClearAction extends AbstractAction {
    final MainWindow11 owner;

    WindowClearAction(MainWindow11 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Tells the owner it stopped rather than disposing the window itself.
        MainWindow11.notifyStopped(owner);
    }
}
