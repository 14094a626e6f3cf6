package app.ui;

/** Moves the selected entry of a list or tree window one place down. */
class MoveDownAction extends OwnerCommand {
	/**
	 * No value; the owner decides what the move does.
	 */
	MoveDownAction(Object owner) {
		super(owner, null);
	}
}
