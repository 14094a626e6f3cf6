package app.ui;

/** Rebuilds the tree of a tree window. */
class RefreshAction3 extends OwnerCommand {
	/**
	 * Passes a null value; only the owner is given.
	 */
	RefreshAction3(Object owner) {
		super(owner, null);
	}
}
