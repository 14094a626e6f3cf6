/*
 * A holder is either one of the shared kind constants, which carry no rating, or a PLAIN result
 * with a current and an original rating. The static predicates accept a null holder and test its
 * kind, so callers need no null checks. weight derives the score from the counts or from the
 * current rating, and the percent and text formatters build on it.
 */
package app.ui;

/** The outcome of evaluating an entry: current and original rating, completeness, level and weight counts. */
public class Holder2 {

	/**
	 * Kind codes tell the shared constants apart; PLAIN marks holders built with ratings through
	 * the public constructors.
	 */
	private static final int PLAIN = 0;
	private static final int KIND_NONE = 1;
	private static final int KIND_UNKNOWN = 2;
	private static final int KIND_PENDING = 3;
	private static final int KIND_BLOCKED = 4;
	private static final int KIND_EXACT = 5;
	private static final int KIND_MISS = 6;

	/**
	 * Every constant has a null current rating, so isBlank is true and getText is empty for each
	 * of them; complete is false only for UNKNOWN and PENDING.
	 */
	public static final Holder2 NONE = new Holder2(KIND_NONE, null, null, true, 0);
	public static final Holder2 DEFAULT = NONE;
	public static final Holder2 UNKNOWN = new Holder2(KIND_UNKNOWN, null, null, false, 0);
	public static final Holder2 PENDING = new Holder2(KIND_PENDING, null, null, false, 0);
	public static final Holder2 BLOCKED = new Holder2(KIND_BLOCKED, null, null, true, 0);
	public static final Holder2 EXACT = new Holder2(KIND_EXACT, null, null, true, 0);
	public static final Holder2 MISS = new Holder2(KIND_MISS, null, null, true, 0);

	private final int kind;
	private final Rating current;
	private final Rating original;
	private final boolean complete;
	private final int level;
	/**
	 * count and sum stay zero until setCounts is called, and until then weight falls back to the
	 * current rating's value.
	 */
	private int count;
	private double sum;

	private Holder2(int kind, Rating current, Rating original, boolean complete, int level) {
		this.kind = kind;
		this.current = current;
		this.original = original;
		this.complete = complete;
		this.level = level;
	}

	public Holder2(Rating current, Rating original, boolean complete, int level) {
		this(PLAIN, current, original, complete, level);
	}

	public static Holder2 of(Rating rating, boolean complete, int level) {
		return new Holder2(rating, rating, complete, level);
	}

	public static Holder2 of(Holder2 holder) {
		return holder == null ? NONE : holder;
	}

	/**
	 * Under the PERCENT filter this returns a Double holding the percent value, and under any
	 * other filter the rating text; it returns null only for a null holder.
	 */
	public static Object of(Filter filter, Holder2 holder) {
		if (holder == null) {
			return null;
		}
		return filter == Filter.PERCENT ? (Object) Double.valueOf(holder.getPercentValue()) : holder.getText();
	}

	/**
	 * Copies everything except the level, counts included, so the copy's weight equals this
	 * holder's.
	 */
	public Holder2 withLevel(int newLevel) {
		Holder2 copy = new Holder2(kind, current, original, complete, newLevel);
		copy.setCounts(count, sum);
		return copy;
	}

	public void setCounts(int count, double sum) {
		this.count = count;
		this.sum = sum;
	}

	public static boolean isBlocked(Holder2 holder) {
		return holder != null && holder.kind == KIND_BLOCKED;
	}

	public static boolean isPending(Holder2 holder) {
		return holder != null && holder.kind == KIND_PENDING;
	}

	public static boolean isExact(Holder2 holder) {
		return holder != null && holder.kind == KIND_EXACT;
	}

	public static boolean isMiss(Holder2 holder) {
		return holder != null && holder.kind == KIND_MISS;
	}

	public static boolean isHit(Holder2 holder) {
		return holder != null && holder.kind == KIND_UNKNOWN;
	}

	public static boolean isNear(Holder2 holder) {
		return isPending(holder);
	}

	public static boolean isMissing(Holder2 holder) {
		// Null, NONE (DEFAULT is the same object) and UNKNOWN count as missing; PENDING, BLOCKED,
		// EXACT, MISS and PLAIN holders do not, even when they have no rating.
		return holder == null || holder.kind == KIND_NONE || holder.kind == KIND_UNKNOWN;
	}

	public static boolean isMarked(Holder2 holder) {
		return holder != null && !holder.isBlank();
	}

	public static boolean hasValue(Holder2 holder) {
		return holder != null && holder.current != null;
	}

	public static boolean isFlagged(Rating rating) {
		return rating != null && rating.isWeak();
	}

	public static Rating scoreOf(Holder2 holder) {
		return holder == null || holder.current == null ? Rating.NA : holder.current;
	}

	public static Rating unwrap(Holder2 holder) {
		return holder == null ? null : holder.current;
	}

	public static String format(Format format, Holder2 holder) {
		if (holder == null) {
			return "";
		}
		// Percent text rounds to a whole number: a weight of 0.456 gives 45.6, which is shown as
		// 46%.
		if (format == Format.P) {
			return Math.round(holder.getPercentValue()) + "%";
		}
		return holder.getText();
	}

	public boolean isBlank() {
		return current == null;
	}

	public boolean isComplete() {
		return complete;
	}

	public Rating rating() {
		return current;
	}

	public Rating range() {
		return original;
	}

	public Rating getRating() {
		return current;
	}

	public Rating getCurrent() {
		return current;
	}

	public Rating getOriginal() {
		return original;
	}

	public Rating getValue() {
		return current;
	}

	public Rating getDefaultValue() {
		return original;
	}

	public int getLevel() {
		return level;
	}

	public int getState() {
		return level;
	}

	public int getKind() {
		return kind;
	}

	public double weight() {
		// With counts set, the result is their mean, so count 4 and sum 3.0 give 0.75. Otherwise
		// it is the current rating's value, or 0 when there is no rating.
		if (count > 0) {
			return sum / count;
		}
		return current == null ? 0 : current.getValue();
	}

	public double getScore() {
		return weight();
	}

	public double getPercentValue() {
		return weight() * 100.0;
	}

	public String getText() {
		return current == null ? "" : current.getText();
	}

	public String value() {
		return getText();
	}

	public String render() {
		return getText();
	}

	@Override
	public String toString() {
		return getText();
	}
}
