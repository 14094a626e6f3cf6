/*
 * Formats numbers in the default locale to at most two decimals, with or without grouping. It
 * parses such text back and rejects any text that is not wholly a number.
 */
package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/** Formats and parses the numbers shown and typed in the editors. */
public final class NumberFormats {

    private NumberFormats() {
    }

    private static NumberFormat create(boolean grouping) {
        // A fresh format is made on each call, since NumberFormat instances hold mutable state.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(grouping);
        return format;
    }

    public static String format(double value) {
        return format(value, true);
    }

    public static String format(double value, boolean grouping) {
        return create(grouping).format(value);
    }

    public static String formatNumber(double value) {
        return format(value, true);
    }

    public static String formatPlain(double value) {
        return format(value, false);
    }

    public static double parse(String text) throws ParseException {
        String trimmed = text == null ? "" : text.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = create(true).parse(trimmed, position);
        // The number must run to the end of the text. "12abc" stops at index 2 of 5 and fails with
        // offset 2, and null input is treated as blank and fails.
        if (number == null || position.getIndex() != trimmed.length()) {
            throw new ParseException(trimmed, position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
        }
        return number.doubleValue();
    }

    public static double parseNumber(String text) throws ParseException {
        return parse(text);
    }
}
