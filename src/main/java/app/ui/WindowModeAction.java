/*
 * Action fixed to one mode value; each firing hands that value to the owner window's current
 * panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Puts the current panel into the given mode. */
class WindowModeAction extends AbstractAction {
    final BaseWindow owner;
    private final int mode;

    WindowModeAction(BaseWindow owner, int mode, boolean enabled) {
        super("");
        this.owner = owner;
        this.mode = mode;
        // Starts enabled or disabled according to the caller's flag.
        setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().setMode(mode);
    }
}
