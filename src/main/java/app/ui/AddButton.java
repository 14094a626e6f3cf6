package app.ui;

/** Adds a new entry to a list window. */
class AddButton extends OwnerCommand {
	/**
	 * Passes no value; only the owner is needed.
	 */
	AddButton(Object owner) {
		super(owner, null);
	}
}
