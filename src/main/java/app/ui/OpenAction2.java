package app.ui;

/** Opens the entry selected in a tree window for editing. */
class OpenAction2 extends OwnerCommand {
	/**
	 * Passes no value to the owner command.
	 */
	OpenAction2(Object owner) {
		super(owner, null);
	}
}
