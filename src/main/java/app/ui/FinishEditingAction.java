package app.ui;

/** Ends the edit of the cell a table dialog is editing. */
class FinishEditingAction extends OwnerCommand {
	/**
	 * The owner is kept by OwnerCommand; null goes as the second argument.
	 */
	FinishEditingAction(Object owner) {
		super(owner, null);
	}
}
