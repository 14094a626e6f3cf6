package app.ui;

/**
 * The Class SummaryPanel.
 */
class SummaryPanel {

	/** The panel. */
	private final ScopedExporter view;

	/**
	 * Instantiates a new summary panel.
	 *
	 * @param context the context
	 */
	SummaryPanel(final ColorWriterHelper context) {
		this.view = new ScopedExporter(context, Session.getPrimaryCatalog());
		this.view.enableSkipEmpty();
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
