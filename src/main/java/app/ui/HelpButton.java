package app.ui;

/** Shows the help of a selection window. */
class HelpButton extends OwnerCommand {
	HelpButton(Object owner) {
		super(owner, null);
	}
}
