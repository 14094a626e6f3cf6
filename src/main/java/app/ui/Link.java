/*
 * Keeps the selected groups in insertion order without duplicates. assign treats null as false.
 * copy returns a new Link with the same tree and name but its own set, so later changes to either
 * link leave the other unchanged.
 */
package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named selection of the groups of a document index. */
public class Link {

	private final NodeTree tree;
	private String name;
	private final Set<Category3> groups = new LinkedHashSet<>();

	public Link(NodeTree tree, String name) {
		this.tree = tree;
		this.name = name;
	}

	public void include(Category3 group, boolean included) {
		if (included) {
			groups.add(group);
		} else {
			groups.remove(group);
		}
	}

	public void assign(Category3 group, Boolean included) {
		include(group, included != null && included.booleanValue());
	}

	public boolean contains(Category3 group) {
		return groups.contains(group);
	}

	public boolean matches(Category3 group) {
		return contains(group);
	}

	public String getDisplayName(boolean forFile) {
		return name == null ? "" : name;
	}

	Link copy() {
		Link copy = new Link(tree, name);
		copy.groups.addAll(groups);
		return copy;
	}

	@Override
	public String toString() {
		return getDisplayName(false);
	}
}
