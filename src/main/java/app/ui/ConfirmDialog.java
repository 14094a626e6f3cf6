/*
 * A modal dialog with a message in the centre and two buttons below it. Each button's action gets
 * the dialog itself, and the static setter lets code in the package record the answer in the
 * private flag.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A modal question with a confirm and a decline button; it tells which one closed it. */
public class ConfirmDialog extends JDialog {

	private boolean accepted;

	public ConfirmDialog(Window owner, String title, String message, String confirmText, String declineText) {
		// APPLICATION_MODAL blocks input to every other window of the application while the dialog
		// is shown.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		JPanel buttons = new JPanel();
		buttons.add(new JButton(new ConfirmAction2(this, confirmText)));
		buttons.add(new JButton(new SaveAction5(this, declineText)));
		getContentPane().add(new JLabel(message), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sizes the dialog to the label and buttons first, so that centring on the owner uses
		// the final size.
		pack();
		setLocationRelativeTo(owner);
	}

	public boolean canClose() {
		// Stays true until the dialog is disposed.
		return isDisplayable();
	}

	static void setAccepted(ConfirmDialog dialog, boolean accepted) {
		dialog.accepted = accepted;
	}
}
