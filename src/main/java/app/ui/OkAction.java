package app.ui;

/** Confirms the window's edits and closes it. */
class OkAction extends OwnerCommand {
	OkAction(Object owner) {
		super(owner, null);
	}
}
