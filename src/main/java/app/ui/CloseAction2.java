package app.ui;

/** Closes a tree window, asking about pending edits. */
class CloseAction2 extends OwnerCommand {
	CloseAction2(Object owner) {
		// Made with no value, so only its owner carries it out.
		super(owner, null);
	}
}
