package app.ui;

/** Keeps a selection window's choice and closes it. */
class ActionButton extends OwnerCommand {
	/**
	 * Passes no value; only the owner is needed.
	 */
	ActionButton(Object owner) {
		super(owner, null);
	}
}
