package app.ui;

import java.net.InetAddress;
import java.time.LocalDate;
import java.time.YearMonth;

/** Running environment: version, host, today's date, and the licence checks (no licence is present: nothing passes). */
public final class Environment {

    /**
     * Its licensee is always null, so every check below answers as unlicensed.
     */
    private static final Environment CURRENT = new Environment();

    /** Licence holder; none is present, so the program runs unlicensed. */
    private final String licensee;

    private Environment() {
        this.licensee = null;
    }

    public static Environment getCurrent() {
        return CURRENT;
    }

    public static boolean isLicensed() {
        return CURRENT.licensee != null;
    }

    public static String name() {
        return isLicensed() ? CURRENT.licensee : "";
    }

    /** Asks for a licence seat; without a licence none is granted. */
    public static boolean reserve() {
        return isLicensed();
    }

    public static void release(int[] seat) {
        if (seat != null && seat.length > 0) {
            seat[0] = 0;
        }
    }

    /** True while restriction {@code feature} is in force: always so when unlicensed. */
    public static boolean isEnabled(int feature) {
        // Always true without a licence, whatever the feature number.
        return !isLicensed();
    }

    public static boolean check(int feature) {
        return isEnabled(feature);
    }

    /** True when the licence covers the release of {@code year}. */
    public static boolean isYearSupported(int year) {
        // Always false without a licence, whatever the year.
        return isLicensed() && year <= getYear();
    }

    /** True when the month {@code year}-{@code month} has begun or passed, by today's date. */
    public static boolean isExpired(int year, int month) {
        // In month 5 of year Y, isExpired(Y, 5) is already true, while isAfter(Y, 5) stays false
        // until month 6.
        return !YearMonth.now().isBefore(YearMonth.of(year, month));
    }

    public static boolean isAfter(int year, int month) {
        return YearMonth.now().isAfter(YearMonth.of(year, month));
    }

    /** True while the month {@code year}-{@code month} has not yet come. */
    public static boolean checkDate(int year, int month) {
        return !isExpired(year, month);
    }

    public static int getYear() {
        return LocalDate.now().getYear();
    }

    public static int getMonth() {
        return LocalDate.now().getMonthValue();
    }

    public static String getDate() {
        return LocalDate.now().toString();
    }

    public static String getVersion() {
        // Empty when the package manifest has no Implementation-Version, and then major and minor
        // are both 0.
        String v = Environment.class.getPackage().getImplementationVersion();
        return v == null ? "" : v;
    }

    public static String getDefault() {
        return getMajor() + "." + getMinor();
    }

    public static int getMajor() {
        return parseMajor(getVersion());
    }

    public static int getMinor() {
        return parseMinor(getVersion());
    }

    public static int getMajorVersion() {
        return getMajor();
    }

    public static int getBuildNumber() {
        return Messages.getBuildNumber();
    }

    public static int getMinorVersion() {
        return getMinor();
    }

    public static int parseMajor(String version) {
        return part(version, 0);
    }

    public static int parseMinor(String version) {
        return part(version, 1);
    }

    /**
     * Keeps the digits before the first non-digit of the part, e.g. "4.10b" gives 4 and 10; a
     * missing, empty or non-numeric part gives 0.
     */
    private static int part(String version, int index) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.trim().split("\\.");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getHostName() {
        // Any failure to resolve the local host gives an empty name.
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInfo() {
        return System.getProperty("java.version", "") + " " + System.getProperty("os.name", "");
    }

    @Override
    public String toString() {
        return name();
    }
}
