package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the node tree frame keeps or drops its changes, as the user chooses when there are any. */
class NodeTreeFrameWindowListener extends WindowAdapter {
    private final NodeTreeFrame owner;

    NodeTreeFrameWindowListener(NodeTreeFrame owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Nothing was changed, so the frame closes as a cancel without asking the user.
        if (!NodeTreeFrame.accessIsTreeModified(owner)) {
            NodeTreeFrame.accessCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(NodeTreeFrame.accessTitle(owner),
                NodeTreeFrame.accessFrame(owner).getGraphicsConfiguration());
        // Answer 0 keeps the changes and 1 drops them; any other answer does nothing here.
        if (choice == 0) {
            NodeTreeFrame.accessConfirm(owner);
        } else if (choice == 1) {
            NodeTreeFrame.accessCancel(owner);
        }
    }
}
