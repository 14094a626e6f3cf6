package app.ui;

/** Security category of a group: basic, medium or high, or none. */
public enum Rating2 {
    /**
     * combine goes by ordinal, so the constants must stay ordered from lowest to highest.
     */
    VOID(Rating.NA),
    BASICA(Rating.L2),
    MEDIA(Rating.L3),
    ALTA(Rating.L4);

    private final Rating code;

    Rating2(Rating code) {
        this.code = code;
    }

    /** The maturity level this category asks for. */
    public Rating toCode() {
        return code;
    }

    /** The higher of both categories. */
    public static Rating2 combine(Rating2 a, Rating2 b) {
        // On a tie a is returned; neither argument may be null.
        return a.ordinal() >= b.ordinal() ? a : b;
    }
}
