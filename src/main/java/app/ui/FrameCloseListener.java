package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a frame window, or resets a table window, when the user closes it. */
class FrameCloseListener extends WindowAdapter {

    private final FrameWindow owner;
    private final TablePanel2 panel;

    /**
     * Exactly one of owner and panel is set. windowClosing picks its action by whether owner is
     * null.
     */
    FrameCloseListener(FrameWindow owner) {
        this.owner = owner;
        this.panel = null;
    }

    FrameCloseListener(TablePanel2 panel) {
        this.owner = null;
        this.panel = panel;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (owner != null) {
            owner.close();
        } else {
            TablePanel2.reset(panel);
        }
    }
}
