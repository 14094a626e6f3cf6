package app.ui;

/** The analyses a project keeps per group: a group taken out of the index gives its own up. */
final class GroupStore {
	private GroupStore() {
	}

	static void discard(Category3 group) {
		// The project drops the analyses it holds for this group.
		group.getProject().forgetGroup(group);
	}
}
