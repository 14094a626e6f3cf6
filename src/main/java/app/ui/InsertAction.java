package app.ui;

/** Inserts a row before the selection of a table dialog. */
class InsertAction extends OwnerCommand {
	InsertAction(Object owner) {
		// No value is passed, so only the owner identifies this command.
		super(owner, null);
	}
}
