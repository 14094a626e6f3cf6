package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The levels of the session in their order of registration, seen as the columns of the project. */
public class ColumnList {

	public List<Context> getAll() {
		List<Context> all = new ArrayList<>();
		// Counts up from 0 and stops at the first index fromInt maps to null, so a gap ends the
		// list.
		for (int i = 0; Context.fromInt(i) != null; i++) {
			all.add(Context.fromInt(i));
		}
		return all;
	}

	public List<Context> getItems() {
		return getAll();
	}

	public List<Context> getLevels() {
		return getAll();
	}

	public List<Context> getFilters() {
		return getAll();
	}

	public List<Context> getContexts() {
		return getAll();
	}

	public List<Context> getConfigs() {
		return getAll();
	}

	public List<Context> getEntries() {
		return getAll();
	}

	public List<Context> getLimit() {
		return getAll();
	}

	public Context get(int index) {
		return Context.fromInt(index);
	}

	public Context getLevel(int index) {
		return get(index);
	}

	public int size() {
		// Rebuilds the list on each call.
		return getAll().size();
	}

	public int getLevelCount() {
		return size();
	}

	/** the first level, or the empty one while there is none */
	public Context getContext() {
		Context first = get(0);
		// Falls back to Context.EMPTY when index 0 has no level.
		return first == null ? Context.EMPTY : first;
	}
}
