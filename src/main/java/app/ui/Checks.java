package app.ui;

import java.util.Arrays;
import java.util.Locale;

/** Tells whether a language code names a known language ("de", "en_US", "pt-BR"). */
public class Checks {

    public static boolean isValid(String language) {
        if (language == null || language.isEmpty()) {
            return false;
        }
        // Only the part before the first _ or - is compared, case-insensitively, with the ISO 639
        // codes.
        String code = language.split("[_-]")[0].toLowerCase(Locale.ROOT);
        return Arrays.asList(Locale.getISOLanguages()).contains(code);
    }
}
