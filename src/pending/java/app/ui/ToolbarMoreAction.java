package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows more of the current panel. */
class ToolbarMoreAction extends AbstractAction {
    final BaseWindow owner;

    ToolbarMoreAction(BaseWindow owner) {
        super("More");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().updateView();
    }
}
