package app.ui;

/** Applies a selection window's choice. */
class ActionButton extends OwnerCommand {
	ActionButton(Object owner) {
		super(owner, null);
	}
}
