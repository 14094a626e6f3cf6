package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets or clears the flag on the selected cells of the current panel. */
class ViewToggleAction extends AbstractAction {
    final BaseWindow owner;
    /**
     * Fixed per action: one built with true sets the flag, one built with false clears it.
     */
    private final boolean enabled;

    ViewToggleAction(BaseWindow owner, boolean enabled) {
        super("");
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().setEnabledState(enabled);
    }
}
