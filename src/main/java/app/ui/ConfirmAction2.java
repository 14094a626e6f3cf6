/*
 * Button action that marks its ConfirmDialog as accepted and then disposes it, so the flag is
 * already set when the window closes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction2 extends AbstractAction {
	final ConfirmDialog dialog;

	ConfirmAction2(ConfirmDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ConfirmDialog.setAccepted(dialog, true);
		dialog.dispose();
	}
}
