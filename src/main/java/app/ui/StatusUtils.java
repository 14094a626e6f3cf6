/*
 * Merges pairs of ColorValue statuses and turns two Rating levels into a comparison status.
 */
package app.ui;

import java.awt.Color;

public class StatusUtils {
    public static final Color highlightColor = new Color(0, 150, 255);

    /**
     * Null, NA and NONE count as missing, so the other argument is returned even if it is missing
     * too. IGNORED beats any real status. Otherwise the lower ordinal wins, so the result follows
     * the enum's declaration order.
     */
    public static ColorValue minStatus(ColorValue c1, ColorValue c2) {
        if (c1 == null || c1 == ColorValue.NA || c1 == ColorValue.NONE) {
            return c2;
        }
        if (c2 == null || c2 == ColorValue.NA || c2 == ColorValue.NONE) {
            return c1;
        }
        if (c1 == ColorValue.IGNORED || c2 == ColorValue.IGNORED) {
            return ColorValue.IGNORED;
        }
        int minIndex = Math.min(c1.ordinal(), c2.ordinal());
        return ColorValue.values()[minIndex];
    }

    /**
     * Same rules as minStatus, but the higher ordinal wins.
     */
    public static ColorValue maxStatus(ColorValue c1, ColorValue c2) {
        if (c1 == null || c1 == ColorValue.NA || c1 == ColorValue.NONE) {
            return c2;
        }
        if (c2 == null || c2 == ColorValue.NA || c2 == ColorValue.NONE) {
            return c1;
        }
        if (c1 == ColorValue.IGNORED || c2 == ColorValue.IGNORED) {
            return ColorValue.IGNORED;
        }
        int maxIndex = Math.max(c1.ordinal(), c2.ordinal());
        return ColorValue.values()[maxIndex];
    }

    /**
     * NS on either side gives NONE. Otherwise the ordinal difference decides: any positive
     * difference gives ABOVE, 0 gives EQUALS, -1 gives BELOW, and -2 or lower gives FAR_BELOW.
     */
    public static ColorValue compareLevels(Rating level1, Rating level2) {
        if (level1 == Rating.NS || level2 == Rating.NS) {
            return ColorValue.NONE;
        }
        int ord1 = Math.max(0, level1.ordinal());
        int ord2 = Math.max(0, level2.ordinal());
        int diff = ord1 - ord2;
        if (diff > 0) {
            return ColorValue.ABOVE;
        }
        if (diff == 0) {
            return ColorValue.EQUALS;
        }
        if (diff == -1) {
            return ColorValue.BELOW;
        }
        return ColorValue.FAR_BELOW;
    }
}
