package app.ui;

/** How much an element counts. */
public enum Importance {
    IMPORTANT,
    NORMAL;

    /** The constant at {@code ordinal}; IMPORTANT when out of range. */
    public static Importance fromOrdinal(int ordinal) {
        Importance[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : IMPORTANT;
    }
}
