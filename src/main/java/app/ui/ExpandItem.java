package app.ui;

/** Expands the tree row of a context menu. */
class ExpandItem extends OwnerCommand {
	/**
	 * Carries no value; the owner decides what is done.
	 */
	ExpandItem(Object owner) {
		super(owner, null);
	}
}
