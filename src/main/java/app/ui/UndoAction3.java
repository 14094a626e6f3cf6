package app.ui;

/** Drops the edits of a tree window and closes it. */
class UndoAction3 extends OwnerCommand {
	/**
	 * Takes only the owner; its value is always null.
	 */
	UndoAction3(Object owner) {
		super(owner, null);
	}
}
