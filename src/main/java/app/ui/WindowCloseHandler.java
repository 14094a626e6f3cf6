package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the task table window: without changes it cancels, else it asks whether to save them. */
class WindowCloseHandler extends WindowAdapter {
    private final TableWindow2 owner;

    /**
     * The marker is not kept; it only selects this constructor.
     */
    WindowCloseHandler(TableWindow2 owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // An unchanged window closes by cancelling, with no question asked.
        if (!owner.isModified()) {
            TableWindow2.doCancel(owner);
            return;
        }
        int choice = DialogReporter.askOkCancel(TableWindow2.getTitle(owner),
                TableWindow2.getFrame(owner).getGraphicsConfiguration());
        // 0 saves and 1 cancels; any other answer runs neither step.
        if (choice == 0) {
            TableWindow2.doSave(owner);
        } else if (choice == 1) {
            TableWindow2.doCancel(owner);
        }
    }
}
