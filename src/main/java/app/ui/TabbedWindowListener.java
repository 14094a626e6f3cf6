package app.ui;

/** Keeps or drops the changes of a tabbed frame when it closes. */
class TabbedWindowListener extends WindowCloseListener {

    TabbedWindowListener(TabbedFrame owner, AccessTag tag) {
        // The lambdas read the frame's state when the window closes, not now.
        super(() -> TabbedFrame.isModified(owner), () -> TabbedFrame.doSave(owner), () -> TabbedFrame.doSaveAs(owner));
    }
}
