package app.ui;

/** Visits the entries of a document tree, told whether each is checked. */
public interface ItemVisitor {
	/**
	 * checked tells whether the item is checked.
	 */
	void visitItem(TreeItem5 item, boolean checked);
}
