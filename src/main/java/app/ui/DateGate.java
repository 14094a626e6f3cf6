/*
 * Gives answers based on today's date in the system's default time zone.
 */
package app.ui;

import java.time.LocalDate;

/** Answers from today's date. */
public class DateGate {

    public static boolean isBefore(int year, int month) {
        // Compares with the first day of the given month, so the answer turns false on that day. A
        // month outside 1 to 12 makes LocalDate.of throw.
        return LocalDate.now().isBefore(LocalDate.of(year, month, 1));
    }

    public static String getDate() {
        // ISO form, year-month-day.
        return LocalDate.now().toString();
    }
}
