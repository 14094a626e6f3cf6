/*
 * Turns a score into report text with exactly one decimal in the default locale. A score equal to
 * the marker value NOT_APPLICABLE was built with shows NOT_APPLICABLE's text; any other negative
 * score shows UNKNOWN's text.
 */
package app.ui;

import java.text.NumberFormat;

/** A score as shown in reports: the number, or a label where no score applies or none is known. */
public class Easing {
    public static final Easing NOT_APPLICABLE = new EasingTypeIn(-1);
    static final Easing UNKNOWN = new EasingTypeOut(-2);

    private final double amount;

    Easing(double amount) {
        this.amount = amount;
    }

    Easing(double amount, ConstructorMarker marker) {
        this(amount);
    }

    public static String formatNumber(double number) {
        NumberFormat format = NumberFormat.getNumberInstance();
        // Minimum and maximum both 1, so 3 gives "3.0" and 1234.56 gives "1,234.6" in an English
        // locale.
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        return format.format(number);
    }

    public static String format(double value) {
        if (value == NOT_APPLICABLE.amount) {
            return NOT_APPLICABLE.toString();
        }
        // The NOT_APPLICABLE check must come first, because its marker is negative too and would
        // otherwise read as unknown.
        if (value < 0) {
            return UNKNOWN.toString();
        }
        return formatNumber(value);
    }

    @Override
    public String toString() {
        return formatNumber(amount);
    }
}
