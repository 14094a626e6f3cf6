package app.ui;

/** A blank, disabled place in a tree window's toolbar that parts its groups of actions. */
class SeparatorAction extends OwnerCommand {
	SeparatorAction(Object owner) {
		super(owner, null);
		// Disabled so the blank slot can't be clicked or fire anything.
		setEnabled(false);
	}
}
