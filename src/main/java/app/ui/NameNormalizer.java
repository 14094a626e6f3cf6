package app.ui;

import java.util.Locale;

/** The form of a name that sorts and compares: trimmed, lower case. */
final class NameNormalizer {
    private NameNormalizer() {
    }

    static String normalize(String name) {
        // Null becomes empty; Locale.ROOT makes lower casing the same in every locale.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }
}
