package app.ui;

/** Moves the selected entry of a list or tree window one place up. */
class MoveUpAction extends OwnerCommand {
	/**
	 * No value; the owner decides what the move does.
	 */
	MoveUpAction(Object owner) {
		super(owner, null);
	}
}
