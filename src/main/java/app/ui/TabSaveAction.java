/*
 * Calls doSave on the owning TabbedFrame when keep is true, otherwise doSaveAs, and then disposes
 * the frame either way.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a tabbed frame keeping (save) or dropping (discard) its changes. */
class TabSaveAction extends AbstractAction {
    final TabbedFrame owner;
    private final boolean keep;

    TabSaveAction(TabbedFrame owner, boolean keep) {
        super("");
        this.owner = owner;
        this.keep = keep;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (keep) {
            TabbedFrame.doSave(owner);
        } else {
            TabbedFrame.doSaveAs(owner);
        }
        // Runs only after that call returns; an exception from either call skips the dispose.
        TabbedFrame.getFrame(owner).dispose();
    }
}
