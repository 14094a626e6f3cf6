package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Updates the state of the current panel. */
class ViewTenthAction extends AbstractAction {
    final BaseWindow owner;

    ViewTenthAction(BaseWindow owner) {
        super("Update state");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().updateState();
    }
}
