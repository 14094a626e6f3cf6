package app.ui;

/** The fixed ladder of levels: how many there are, their thresholds between base and limit, and their texts. */
public class Bounds2 {

    private static final int COUNT = 5;
    private static final double BASE = 1.0;
    private static final double LIMIT = 1000.0;

    private Bounds2() {
    }

    public static int getCount() {
        return COUNT;
    }

    public static int count() {
        return COUNT;
    }

    public static int getMaxLevel() {
        return COUNT;
    }

    public static double getBase() {
        return BASE;
    }

    public static double getLimit() {
        return LIMIT;
    }

    /** The lower bound of a level, growing evenly on a log scale from base to limit. */
    public static double threshold(int level) {
        // Level 0 gives 1, level 1 about 5.62, level 2 about 31.6 and level 4 gives 1000. Levels
        // above COUNT - 1 go past the limit.
        return BASE * Math.pow(LIMIT / BASE, (double) level / (COUNT - 1));
    }

    /** A level as its share of the whole ladder. */
    public static String format(int level) {
        // Level 0 gives "20%" and level 4 gives "100%".
        return Math.round(100.0 * (level + 1) / COUNT) + "%";
    }

    public static String formatLevel(int level) {
        // Shows levels counted from 1.
        return String.valueOf(level + 1);
    }
}
