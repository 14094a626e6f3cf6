package app.ui;

import java.util.EnumSet;

/** The kinds a type may be of; read by name from the type definitions. */
public enum Kind {
    ;

    /**
     * Matches the name regardless of case; null when no constant matches.
     */
    public static Kind parse(String text) {
        for (Kind value : values()) {
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }

    /** Adds to {@code set} each value the node names as a flag of its own. */
    public static void readKinds(EnumSet<Kind> set, Node node) {
        for (Kind value : values()) {
            // A missing attribute counts as false.
            if (node.getBooleanAttrOr(value.name(), false)) {
                set.add(value);
            }
        }
    }
}
