package app.ui;

import java.util.EnumSet;

/** The modes (modifiers) a type may have; read by name from the type definitions. */
public enum ModeType {
    ;

    public static ModeType parse(String text) {
        for (ModeType value : values()) {
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }

    /** Adds to {@code set} each value the node names as a flag of its own. */
    public static void readModes(EnumSet<ModeType> set, Node node) {
        for (ModeType value : values()) {
            if (node.getBooleanAttrOr(value.name(), false)) {
                set.add(value);
            }
        }
    }
}
