/*
 * Window listener built from three callbacks: a pending-changes check, a save step and a discard
 * step, bound by one constructor per owner kind. On close, it discards at once when nothing is
 * pending; otherwise it asks the user and acts on the answer.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

/** Closes an editing window: with changes pending it asks whether to keep them, else it discards. */
class WindowCloser extends WindowAdapter {

	private final BooleanSupplier modified;
	private final Runnable save;
	private final Runnable discard;

	private WindowCloser(BooleanSupplier modified, Runnable save, Runnable discard) {
		this.modified = modified;
		this.save = save;
		this.discard = discard;
	}

	WindowCloser(TreeFrame owner, Object marker) {
		this(() -> TreeFrame.isDirty(owner), () -> TreeFrame.save(owner), () -> TreeFrame.discard(owner));
	}

	WindowCloser(DateEditorFrame owner, Object marker) {
		this(owner::isModified, () -> DateEditorFrame.commitEdits(owner), () -> DateEditorFrame.cancelEdits(owner));
	}

	WindowCloser(SelectionFrame owner, Object marker) {
		this(owner::getBits, owner::getIndex, owner::getBase);
	}

	WindowCloser(MainWindow4 owner) {
		this(owner::canSave, () -> MainWindow4.triggerSave(owner), () -> MainWindow4.triggerApply(owner));
	}

	WindowCloser(BaseWindow owner) {
		this(owner::hasChanges, owner::close, owner::stop);
	}

	WindowCloser(MainFrame owner) {
		// The check is always false, so closing a MainFrame always runs closeWindow without
		// asking.
		this(() -> false, owner::closeWindow, owner::closeWindow);
	}

	@Override
	public void windowClosing(WindowEvent event) {
		if (!modified.getAsBoolean()) {
			discard.run();
			return;
		}
		// The window must be a JFrame or the cast fails; its title and graphics configuration
		// place the dialog.
		JFrame frame = (JFrame) event.getWindow();
		int choice = DialogReporter.warnOnce(frame.getTitle(), frame.getGraphicsConfiguration());
		if (choice == 0) {
			save.run();
		} else if (choice == 1) {
			discard.run();
		}
	}
}
