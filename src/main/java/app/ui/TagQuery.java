package app.ui;

/** A search for tree entries by their rule tags. */
public interface TagQuery {
	/**
	 * Returns the tag filter entries are matched against.
	 */
	Filter2 getTags();
}
