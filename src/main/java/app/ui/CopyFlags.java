package app.ui;

import java.util.EnumSet;
import java.util.Set;

/** The parts of a model node that a copy of it takes over; a project copies all of them. */
public class CopyFlags {

	private enum Part {
		PROPERTIES, ATTRIBUTES, FLAGS, LINKS, STYLES, ENTRIES, FILTERS
	}

	/**
	 * Starts with every part and nothing removes one, so every copies method answers true.
	 */
	private final Set<Part> parts = EnumSet.allOf(Part.class);

	public boolean copiesProperties() {
		return parts.contains(Part.PROPERTIES);
	}

	public boolean copiesAttributes() {
		return parts.contains(Part.ATTRIBUTES);
	}

	public boolean copiesFlags() {
		return parts.contains(Part.FLAGS);
	}

	public boolean copiesLinks() {
		return parts.contains(Part.LINKS);
	}

	public boolean copiesStyles() {
		return parts.contains(Part.STYLES);
	}

	public boolean copiesEntries() {
		return parts.contains(Part.ENTRIES);
	}

	public boolean copiesFilters() {
		return parts.contains(Part.FILTERS);
	}
}
