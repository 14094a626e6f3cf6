package app.ui;

/** Closes a selection window without keeping its choice. */
class HelpButton extends OwnerCommand {
	/**
	 * Only the owner is given; the value is null.
	 */
	HelpButton(Object owner) {
		super(owner, null);
	}
}
