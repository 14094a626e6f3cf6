/*
 * Dialog action that closes its ConfirmDialog only when canClose() allows it, recording the dialog
 * as not accepted before disposing it.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction5 extends AbstractAction {
	final ConfirmDialog dialog;

	SaveAction5(ConfirmDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog.canClose()) {
			ConfirmDialog.setAccepted(dialog, false);
			dialog.dispose();
		}
	}
}
