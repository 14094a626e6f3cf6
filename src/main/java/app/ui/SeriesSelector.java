package app.ui;

/** The test that picks which of two series a conditional series reads for an entry. */
public interface SeriesSelector {

	boolean test(TreeItem4 item);

	static boolean matches(SeriesSelector selector, TreeItem4 item) {
		// Same as selector.test(item); a null selector throws a NullPointerException.
		return selector.test(item);
	}
}
