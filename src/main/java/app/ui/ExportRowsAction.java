package app.ui;

/** Writes the rows of a table to a file. */
class ExportRowsAction extends OwnerCommand {
	/**
	 * Carries no value; the owner decides what is done.
	 */
	ExportRowsAction(Object owner) {
		super(owner, null);
	}
}
