/*
 * Closes a result dialog after setting its result to -1, unlike the 0 that ToolbarAction sets on
 * confirm, so whoever reads the result can tell the two apart.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cancels a result dialog. */
class ToolbarCloseAction extends AbstractAction {

    private final ResultDialog dialog;

    ToolbarCloseAction(ResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ResultDialog.setResult(dialog, -1);
        ResultDialog.getDialog(dialog).dispose();
    }
}
