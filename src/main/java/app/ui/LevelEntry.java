/*
 * Pairs a Rating with a Project so that a list entry shows itself through Rating.describe for that
 * project. levelsFor builds the ordered choices L0 to L5, with ANY optionally placed first and NA
 * optionally placed last. defaultLevels is the plain list with neither extra.
 */
package app.ui;

import java.util.Vector;

/** a choice of levels */
public class LevelEntry {
	private final Rating level;
	private final Project item;

	LevelEntry(Rating level, Project item) {
		this.level = level;
		this.item = item;
	}

	public Rating getLevel() { return level; }

	/**
	 * Returns the same field as getLevel, so both names give the same Rating.
	 */
	public Rating getRating() { return level; }

	@Override
	public String toString() {
		return level.describe(item);
	}

	/** the list of levels, optionally with a general level and an N/A level */
	public static Vector<LevelEntry> levelsFor(Project item, boolean addGeneral, boolean addNA) {
		Vector<LevelEntry> levels = new Vector();
		// ANY goes in before L0, so it is the first entry when requested.
		if (addGeneral)
			levels.add(new LevelEntry(Rating.ANY, item));
		levels.add(new LevelEntry(Rating.L0, item));
		levels.add(new LevelEntry(Rating.L1, item));
		levels.add(new LevelEntry(Rating.L2, item));
		levels.add(new LevelEntry(Rating.L3, item));
		levels.add(new LevelEntry(Rating.L4, item));
		levels.add(new LevelEntry(Rating.L5, item));
		if (addNA) levels.add(new LevelEntry(Rating.NA, item));
		return levels;
	}

	public static Vector<LevelEntry> defaultLevels(Project item) {
		return levelsFor(item, false, false);
	}
}
