package app.ui;

/** Joins two parts of a window title. */
final class TitleBuilder {
	private TitleBuilder() {
	}

	static String combineMessages(String first, String second) {
		if (first == null || first.isEmpty()) {
			return second == null ? "" : second;
		}
		if (second == null || second.isEmpty()) {
			return first;
		}
		return first + " - " + second;
	}
}
