package app.ui;

/**
 * ScopedRun - applies a primary or secondary handler to one edge through its owner.
 */
class ScopedRun implements Lifecycle {

	private final Category3 project;
	private final Page options;
	private final Item2 edge;
	private final Rating primaryHandler;
	private final Rating secondaryHandler;
	final StateTracker owner;

	ScopedRun(StateTracker parent, Category3 project, Page options, Item2 traversable, Rating primaryHandler, Rating secondaryHandler) {
		this.owner = parent;
		this.project = project;
		this.options = options;
		this.edge = traversable;
		this.primaryHandler = primaryHandler;
		this.secondaryHandler = secondaryHandler;
	}

	/**
	 * Sets the edge's state with the primary handler.
	 */
	@Override
	public void start() {
		runWith(primaryHandler);
	}

	/**
	 * Sets the edge's state with the secondary handler.
	 */
	@Override
	public void stop() {
		runWith(secondaryHandler);
	}

	// The owner's listener is detached while the state is set and restored afterwards.
	private void runWith(Rating handler) {
		UndoHistory undo = StateTracker.getListenerOf(owner);
		StateTracker.setListenerOf(owner, null);
		owner.setState(project, options, edge, handler);
		StateTracker.setListenerOf(owner, undo);
	}
}
