package app.ui;

/** Drops the list window's edits and closes it. */
class ListCancelAction extends OwnerCommand {
	ListCancelAction(Object owner) {
		// Takes no value; the owner drops the edits and closes.
		super(owner, null);
	}
}
