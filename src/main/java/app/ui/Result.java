/*
 * Pairs an entry's own status (primary) with one gathered from its children (secondary). Most
 * queries read getStyle, which prefers primary. Three shared constants mark empty, error and
 * unresolved outcomes. source is changed only through withSource, which always returns a new
 * object, so the shared constants keep source 0.
 */
package app.ui;

/** The outcome of evaluating a tree entry: the entry's own status and the one gathered from its children. */
public class Result {

	/**
	 * EMPTY has both statuses null: isEmpty is true, getScore is -1 and getText is empty.
	 */
	public static final Result EMPTY = new Result(null, null);
	public static final Result ERROR = new Result(Holder2.UNKNOWN, null);
	public static final Result UNRESOLVED = new Result(Holder2.PENDING, null);

	private final Holder2 primary;
	private final Holder2 secondary;
	/**
	 * Zero means the result's normal source; any other value makes isAlternate true.
	 */
	private int source;

	public Result(Holder2 primary, Holder2 secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Gives a status of rating NA at the node's level, with level 0 for a null node.
	 */
	public static Result forNode(TreeNode3 node) {
		return new Result(Holder2.of(Rating.NA, true, node == null ? 0 : node.getLevel()), null);
	}

	public static String format(Format format, Result result) {
		return result == null ? "" : Holder2.format(format, result.getStyle());
	}

	public static Object of(Filter filter, Result result) {
		return result == null ? null : Holder2.of(filter, result.getStyle());
	}

	/**
	 * Returns a copy rather than setting the field, so a shared constant such as ERROR can be
	 * tagged without being changed.
	 */
	public Result withSource(int source) {
		Result copy = new Result(primary, secondary);
		copy.source = source;
		return copy;
	}

	public Holder2 getPrimary() {
		return primary;
	}

	public Holder2 getSecondary() {
		return secondary;
	}

	/** the status shown: the entry's own one, else the one of its children */
	public Holder2 getStyle() {
		return primary != null ? primary : secondary;
	}

	public Rating getPrimaryRating() {
		return Holder2.scoreOf(primary);
	}

	public Rating getSecondaryRating() {
		return Holder2.scoreOf(secondary);
	}

	public Rating getStatus() {
		return Holder2.scoreOf(getStyle());
	}

	public Rating getOutcome() {
		return getStatus();
	}

	public Rating getValue() {
		return getStatus();
	}

	public LevelEntry getMetric() {
		return new LevelEntry(getStatus(), null);
	}

	/**
	 * Counts how many of the two statuses are set, from 0 to 2.
	 */
	public int getCount() {
		return (primary != null ? 1 : 0) + (secondary != null ? 1 : 0);
	}

	/**
	 * Returns -1 when no status is set, so callers can tell "no score" apart from a score of 0.
	 */
	public double getScore() {
		Holder2 style = getStyle();
		return style == null ? -1.0 : style.getScore();
	}

	public double getPercentValue() {
		Holder2 style = getStyle();
		return style == null ? 0.0 : style.getPercentValue();
	}

	/**
	 * Clamps the -1 marker up to 0.
	 */
	public double getDefaultValue() {
		return Math.max(getScore(), 0.0);
	}

	public String getText() {
		Holder2 style = getStyle();
		return style == null ? "" : style.getText();
	}

	public boolean isEmpty() {
		return primary == null && secondary == null;
	}

	/**
	 * ERROR is checked by identity, so only the shared constant qualifies on that branch. Any
	 * other result is final only if its shown status is blocked.
	 */
	public boolean isFinal() {
		return this == ERROR || Holder2.isBlocked(getStyle());
	}

	public boolean isAlternate() {
		return source != 0;
	}

	@Override
	public String toString() {
		return getText();
	}
}
