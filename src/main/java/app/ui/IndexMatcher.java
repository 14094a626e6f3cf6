package app.ui;

/** An inclusive range of levels, written "n" or "min-max" (an open end left empty). */
public class IndexMatcher {
    private final int min;
    private final int max;

    public IndexMatcher(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public IndexMatcher(String text) {
        String s = text.trim();
        // The first dash splits the text, so a negative lower bound can't be written: "-5" reads
        // as open below, up to 5.
        int dash = s.indexOf('-');
        if (dash < 0) {
            // A bare number is a one-level range, and an empty string gives 0-0.
            min = max = s.isEmpty() ? 0 : Integer.parseInt(s);
        } else {
            String lo = s.substring(0, dash).trim();
            String hi = s.substring(dash + 1).trim();
            // An open end becomes the int limit, so "3-" matches every level from 3 up.
            min = lo.isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(lo);
            max = hi.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(hi);
        }
    }

    public boolean contains(int level) {
        return level >= min && level <= max;
    }

    /** How far a level lies outside the range: negative below, positive above, zero inside. */
    public double scale(int level) {
        if (level < min) {
            // Subtracting as double keeps the result from overflowing int; level 2 against 5-8
            // gives -3.0.
            return level - (double) min;
        }
        if (level > max) {
            return level - (double) max;
        }
        return 0;
    }

    /** 1 for a level inside the range, else 0. */
    public int scoreLevel(int level) {
        return contains(level) ? 1 : 0;
    }

    @Override
    public String toString() {
        // Gives back the text form: 3-3 prints as "3" and open ends print empty, as in "3-".
        if (min == max) {
            return String.valueOf(min);
        }
        return (min == Integer.MIN_VALUE ? "" : String.valueOf(min)) + "-" + (max == Integer.MAX_VALUE ? "" : String.valueOf(max));
    }
}
