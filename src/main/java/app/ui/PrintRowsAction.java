package app.ui;

/** Prints the rows of a table, the parent window given for the print dialog. */
class PrintRowsAction extends OwnerCommand {
	PrintRowsAction(Object owner, Object parent) {
		// The parent is passed on as the command's value.
		super(owner, parent);
	}
}
