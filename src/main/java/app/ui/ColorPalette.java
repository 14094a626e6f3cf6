package app.ui;

/** Told of each rating an import sets, to mark the entry it went to. */
public interface ColorPalette {
	/**
	 * Called once for each rating set, with the entry and group it went to.
	 */
	void paint(TreeItem4 item, Category3 group, Rating rating);
}
