/*
 * Maturity levels L0 to L5 carry a fraction of full maturity from 0 to 1. ANY, UNK, NS and NA all
 * carry -1 and are not levels. Whether a constant is a level depends only on declaration order:
 * every constant from L0 on is a level. That order drives getOrder, format and the isFinal/isBlank
 * checks. The static helpers parse text or numbers into ratings and pick the lower or higher of
 * two by value.
 */
package app.ui;

/** A maturity level L0..L5 with its fraction of full maturity, or one of the special marks. */
public enum Rating {
    ANY(-1f),
    UNK(-1f),
    NS(-1f),
    NA(-1f),
    L0(0f),
    L1(0.1f),
    L2(0.5f),
    L3(0.8f),
    L4(0.9f),
    L5(1f);

    /**
     * This must list the levels in ascending value order. fromValue keeps the last level that
     * fits, so reordering would change its result.
     */
    public static final Rating[] MATURITY_05 = {L0, L1, L2, L3, L4, L5};

    private final String label;
    private final float value;

    /**
     * The label is always the constant's name, so label-based and name-based matching in parseName
     * accept the same text.
     */
    Rating(float value) {
        this.label = name();
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public double asDouble() {
        return value;
    }

    public float getFloatValue() {
        return value;
    }

    public float getWeight() {
        return value;
    }

    public double score() {
        return value;
    }

    /**
     * Gives the level's position counted from L0: L0 gives 0 and L5 gives 5. All four special
     * marks give -1.
     */
    public int getOrder() {
        return isLevel() ? ordinal() - L0.ordinal() : -1;
    }

    public int getScore() {
        return getOrder();
    }

    public String getCode() {
        return name();
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return label;
    }

    public String label() {
        return label;
    }

    /**
     * For example, L2 formats as "L2 (50%)" and L3 as "L3 (80%)". Special marks show only their
     * name.
     */
    public String format() {
        return isLevel() ? label + " (" + Math.round(value * 100) + "%)" : label;
    }

    public String describe(Project context) {
        return format();
    }

    /**
     * This relies on L0 coming after every special mark in the declaration.
     */
    private boolean isLevel() {
        return ordinal() >= L0.ordinal();
    }

    public boolean isNotApplicable() {
        return this == NA;
    }

    public boolean isNa() {
        return this == NA;
    }

    public boolean isUnknown() {
        return this == UNK;
    }

    public boolean isIgnored() {
        return this == NS;
    }

    public boolean isUnset() {
        return this == NS;
    }

    public boolean isWeak() {
        return this == NS;
    }

    public boolean isUnrated() {
        return this == ANY || this == UNK || this == NS;
    }

    public boolean isHigh() {
        return this == L4 || this == L5;
    }

    public static boolean isNone(Rating r) {
        return r == null || r == ANY;
    }

    public static boolean isNull(Rating r) {
        return isNone(r);
    }

    public static boolean isDefault(Rating r) {
        return isNone(r);
    }

    public static boolean isEmptyRating(Rating r) {
        return isNone(r);
    }

    public static boolean isUnset(Rating r) {
        return r != null && r.isUnset();
    }

    public static boolean isFinal(Rating r) {
        return r != null && r.isLevel();
    }

    public static boolean isDefinite(Rating r) {
        return r != null && r.isLevel();
    }

    public static boolean isBlank(Rating r) {
        return r == null || !r.isLevel();
    }

    public static boolean isExcluded(Rating r) {
        return r == NA;
    }

    /** The highest level whose value does not exceed the given one. */
    public static Rating fromValue(double v) {
        // Any negative value, including the -1 of a special mark, maps to ANY.
        if (v < 0) {
            return ANY;
        }
        Rating found = L0;
        for (Rating r : MATURITY_05) {
            // The 1e-6 slack absorbs rounding. For example, 0.85 passes L0 through L3 (0.8) but
            // not L4 (0.9), so the result is L3.
            if (r.value <= v + 1e-6) {
                found = r;
            }
        }
        return found;
    }

    public static Rating ofValue(double v) {
        for (Rating r : MATURITY_05) {
            // A value within 0.001 of a level's value returns that level directly. For example,
            // 0.5004 gives L2, and 0.7 falls through to fromValue, which gives L2.
            if (Math.abs(r.value - v) < 1e-3) {
                return r;
            }
        }
        return fromValue(v);
    }

    /**
     * Matching ignores case and surrounding spaces, so " l4 " yields L4. Unknown text yields null.
     */
    public static Rating parseName(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        for (Rating r : values()) {
            if (r.name().equalsIgnoreCase(t) || r.label.equalsIgnoreCase(t)) {
                return r;
            }
        }
        return null;
    }

    public static Rating parse(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        // Names are tried before numbers. If the text is neither a name nor a number, the result
        // is null instead of an exception.
        Rating r = parseName(s);
        if (r != null) {
            return r;
        }
        try {
            return ofValue(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The lower of two ratings by value; a missing one yields the other. */
    public static Rating worse(Rating a, Rating b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // On equal values the first argument is returned. Special marks rank below L0 by value, so
        // worse(NA, L0) gives NA.
        return b.value < a.value ? b : a;
    }

    /** The higher of two ratings by value; a missing one yields the other. */
    public static Rating better(Rating a, Rating b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // Ties again return the first argument. With any level present, a special mark never wins.
        return b.value > a.value ? b : a;
    }
}
