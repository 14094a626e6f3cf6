package app.ui;

/** The labels and results a group keeps: a group taken out of the index drops them. */
final class GroupCache {
	private GroupCache() {
	}

	/**
	 * Clears both the label caches and the result cache of the group.
	 */
	static void discard(Category3 group) {
		group.clearCaches();
		group.clearResultCache();
	}
}
