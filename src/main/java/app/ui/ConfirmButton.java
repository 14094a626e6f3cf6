package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Footer action of the mapping dialog: keeps the mappings and closes the dialog. */
class ConfirmButton extends AbstractAction {
    final MappingDialog owner;

    ConfirmButton(MappingDialog dialog) {
        super("");
        owner = dialog;
    }

    /**
     * All the work goes to the dialog's static doResetState, given this button's dialog.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        MappingDialog.doResetState(owner);
    }
}
