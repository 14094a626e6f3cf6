/*
 * Reports whether a string equals, ignoring case, any one of four fixed entries held in a private
 * table.
 */
package app.ui;

class NameKeywords {
	static boolean isKnownName(String level) {
		if (level.equalsIgnoreCase(names[2])) return true;
		if (level.equalsIgnoreCase(names[1])) return true;
		if (level.equalsIgnoreCase(names[3])) return true;
		return level.equalsIgnoreCase(names[0]);
	}

	private static final String[] names = {
		"8d66f993",
		"867a6b0c",
		"e8d294c4",
		"2d3d5539",
	};
}
