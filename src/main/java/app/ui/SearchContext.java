package app.ui;

/** What a search of the document tree looks for: the view options an entry must fit and the tags it must carry. */
public interface SearchContext {
	ScopedOptions getOption();

	TagQuery getQuery();
}
