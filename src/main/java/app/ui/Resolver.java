/*
 * Keeps an ordered list of links, one optional current link, and an optional snapshot for undo.
 * prepare copies every link into the snapshot, and revert swaps the snapshot in and re-points
 * current by its position. Between those two calls, edits act on the live links only.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The named group selections of a document index, one of them current; a dialog edits them with prepare/revert. */
public class Resolver {

	private final Project project;
	private final List<Link> links = new ArrayList<>();
	/**
	 * Null unless prepare has run and no revert has happened since.
	 */
	private List<Link> saved;
	private Link current;

	public Resolver(Project project) {
		this.project = project;
	}

	public List<Link> getAll() {
		return links;
	}

	public Link getCurrent() {
		return current;
	}

	/**
	 * Creates an unnamed link on first use. That link is set as current but not added to the list,
	 * so find and remove never see it.
	 */
	public Link getLink() {
		if (current == null) {
			current = new Link(project.getDocumentIndex(), null);
		}
		return current;
	}

	/**
	 * Compares display names exactly and returns the first match, or null.
	 */
	public Link find(String name) {
		for (Link link : links) {
			if (link.getDisplayName(false).equals(name)) {
				return link;
			}
		}
		return null;
	}

	/**
	 * A named child becomes a new link only if no existing link already has that display name.
	 * Children without a name are skipped, so calling this twice adds nothing new.
	 */
	public void load(BlockNode config, Map<?, ?> groups) {
		for (BlockNode child : config.getChildren("")) {
			String name = child.getAttribute("");
			if (name != null && find(name) == null) {
				add(new Link(project.getDocumentIndex(), name));
			}
		}
	}

	public void add(Link link) {
		links.add(link);
	}

	public void setCurrent(Link link) {
		current = link;
	}

	/**
	 * Indexes past the end are clamped, so insert(99, x) on a list of three appends at position 3.
	 */
	public void insert(int index, Link link) {
		links.add(Math.min(index, links.size()), link);
	}

	/**
	 * Clearing current here keeps it from pointing at a link that is no longer listed.
	 */
	public void remove(Link link) {
		links.remove(link);
		if (current == link) {
			current = null;
		}
	}

	/**
	 * Removes the group from every listed link. The unlisted link made by getLink is not touched.
	 */
	public void onNodeRemoved(Category3 group) {
		for (Link link : links) {
			link.include(group, false);
		}
	}

	/** keeps a copy of the selections so that revert can bring them back */
	public void prepare() {
		saved = new ArrayList<>();
		for (Link link : links) {
			saved.add(link.copy());
		}
	}

	public void revert() {
		if (saved == null) {
			return;
		}
		// The index is taken before clearing. If current sits at position 2, after revert it
		// becomes the saved copy at position 2. If current is not in the list (index -1), it is
		// left as it was.
		int index = links.indexOf(current);
		links.clear();
		links.addAll(saved);
		// If the snapshot is shorter than the old position, current becomes null. The old link
		// objects are dropped, and current now refers to a copy.
		if (index >= 0) {
			current = index < links.size() ? links.get(index) : null;
		}
		saved = null;
	}
}
