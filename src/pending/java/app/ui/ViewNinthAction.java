package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Updates the view of the current panel. */
class ViewNinthAction extends AbstractAction {
    final BaseWindow owner;

    ViewNinthAction(BaseWindow owner) {
        super("Update view");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().updateView();
    }
}
