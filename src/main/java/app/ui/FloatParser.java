/*
 * Parses integers and decimals from trimmed text with the default locale's number format.
 */
package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;

/** Parses numbers written in the user's locale. */
final class FloatParser {
    private FloatParser() {
    }

    static float parseFloat(String text) throws ParseException {
        // Leading and trailing spaces are trimmed. In a locale with a comma decimal separator,
        // "1,5" gives 1.5.
        return NumberFormat.getNumberInstance().parse(text.trim()).floatValue();
    }

    static int parseInt(String text) throws ParseException {
        // The integer format parses the integer part only, so "3.7" gives 3.
        return NumberFormat.getIntegerInstance().parse(text.trim()).intValue();
    }
}
