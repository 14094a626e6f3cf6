package app.ui;

/**
 * The Class DetailPanel.
 */
class DetailPanel {

	/** The panel. */
	private final ScopedExporter view;

	/**
	 * Instantiates a new detail panel.
	 *
	 * @param context the context
	 */
	DetailPanel(final ColorWriterHelper context) {
		this.view = new ScopedExporter(context, Session.getPrimaryCatalog());
		this.view.enableHideEmpty();
	}

	/**
	 * Refresh.
	 */
	void refresh() {
		this.view.writeTree();
	}

	/**
	 * Export.
	 */
	void export() {
		this.view.writeDetailTree();
	}

	/**
	 * Close.
	 */
	void close() {
		this.view.run();
	}

}
