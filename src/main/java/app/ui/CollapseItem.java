package app.ui;

/** Collapses the tree row of a context menu. */
class CollapseItem extends OwnerCommand {
	CollapseItem(Object owner) {
		// Made with no value, so only its owner carries it out.
		super(owner, null);
	}
}
