package app.ui;

/** Keeps the edits of a tree window and closes it. */
class SaveAction4 extends OwnerCommand {
	SaveAction4(Object owner) {
		// All the behaviour comes from OwnerCommand; this action passes no value.
		super(owner, null);
	}
}
