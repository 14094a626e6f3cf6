/*
 * A class-wide name-to-Category map kept in registration order. Each access to the map is
 * synchronized on the class. Categories are added by register, taken out by remove, or created on
 * demand by addPath. The many lookup and list methods all delegate to find or getAll. ROOT and
 * root refer to one instance, whose toString returns EMPTY.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The registry of path categories by name, kept in registration order; ROOT stands for it in trees. */
public class PathRegistry {

	public static final String EMPTY = "";
	public static final PathRegistry ROOT = new PathRegistry();
	public static final PathRegistry root = ROOT;

	private static final Map<String, Category> byName = new LinkedHashMap<String, Category>();

	private PathRegistry() {
	}

	public static synchronized void register(Category category) {
		// A second category with the same name replaces the first. The name keeps its original
		// place in the order.
		byName.put(category.getName(), category);
	}

	public static synchronized void remove(Category category) {
		byName.remove(category.getName());
	}

	/**
	 * Returns the registered category for the name or creates one with no parent and registers it;
	 * a null path gives null.
	 */
	public static synchronized Category addPath(String path) {
		if (path == null) {
			return null;
		}
		Category category = byName.get(path);
		if (category == null) {
			category = new Category(path, "", null);
			register(category);
		}
		return category;
	}

	public static synchronized Category find(String name) {
		return name == null ? null : byName.get(name);
	}

	public static Category lookup(String name) {
		return find(name);
	}

	public static Category findCategory(String name) {
		return find(name);
	}

	public static Category getItem(String name) {
		return find(name);
	}

	/**
	 * Returns null, not an empty set, when no name starts with the prefix; otherwise it sets the
	 * bit index of each match.
	 */
	public static synchronized BitSet findFlags(String prefix) {
		BitSet flags = null;
		for (Category category : byName.values()) {
			if (category.getName().startsWith(prefix)) {
				if (flags == null) {
					flags = new BitSet();
				}
				flags.set(category.getBitIndex());
			}
		}
		return flags;
	}

	public static synchronized List<Category> getAll() {
		// A copy, so callers can iterate without holding the lock and their edits never reach the
		// registry.
		return new ArrayList<Category>(byName.values());
	}

	public static List<Category> all() {
		return getAll();
	}

	public static List<Category> allPaths() {
		return getAll();
	}

	public static List<Category> getAllCategories() {
		return getAll();
	}

	public static List<Category> getPaths() {
		return getAll();
	}

	public static List<Category> getOrder() {
		return getAll();
	}

	/**
	 * Only categories without a parent, in registration order.
	 */
	public static synchronized List<Category> getCategories() {
		List<Category> roots = new ArrayList<Category>();
		for (Category category : byName.values()) {
			if (category.getParent() == null) {
				roots.add(category);
			}
		}
		return roots;
	}

	@Override
	public String toString() {
		return EMPTY;
	}
}
