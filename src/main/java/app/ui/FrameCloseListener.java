package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a frame window, resets a table window, or disposes a plain frame, when the user closes it. */
class FrameCloseListener extends WindowAdapter {

    private final FrameWindow owner;
    private final MappingDialog dialog;
    private TablePanel2 panel;

    FrameCloseListener() {
        this((FrameWindow) null, null);
    }

    FrameCloseListener(FrameWindow owner) {
        this(owner, null);
    }

    FrameCloseListener(TablePanel2 panel) {
        this((FrameWindow) null, null);
        this.panel = panel;
    }

    FrameCloseListener(MappingDialog dialog, ConstructorMarker marker) {
        this(null, dialog);
    }

    private FrameCloseListener(FrameWindow owner, MappingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (owner != null) {
            owner.close();
        } else if (dialog != null) {
            if (!MappingDialog.checkDirty(dialog)) {
                MappingDialog.getFrame(dialog).dispose();
            }
        } else if (panel != null) {
            TablePanel2.reset(panel);
        } else {
            event.getWindow().dispose();
        }
    }
}
