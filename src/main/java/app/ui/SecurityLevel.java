/*
 * Has a single level. fromName reports an unknown name as null, whereas parse turns it into the
 * default.
 */
package app.ui;

/** Security level of a policy; its name stands for its code and label. */
public enum SecurityLevel {
    SYSTEM_HIGH;

    public String getCode() {
        return name();
    }

    public String getLabel() {
        return name();
    }

    public static SecurityLevel fromName(String name) {
        if (name == null) {
            return null;
        }
        for (SecurityLevel level : values()) {
            // The input is trimmed and compared ignoring case. Example: " system_high " matches
            // SYSTEM_HIGH, while "low" matches nothing.
            if (level.name().equalsIgnoreCase(name.trim())) {
                return level;
            }
        }
        return null;
    }

    public static SecurityLevel parse(String text) {
        SecurityLevel level = fromName(text);
        // Null or unrecognised text falls back to SYSTEM_HIGH.
        return level == null ? SYSTEM_HIGH : level;
    }
}
