/*
 * Integer codes for the issue kinds the log records, numbered 0 to 12 without gaps.
 */
package app.ui;

/** The kinds of issue the report log records in the configuration. */
public class IssueCodes {
    public static final int UNKNOWN = 0;
    public static final int UNEXPECTED = 1;
    public static final int MISMATCH = 2;
    public static final int ID = 3;
    public static final int TITLE = 4;
    public static final int UNUSUAL = 5;
    public static final int HYPHENATED = 6;
    public static final int KEY = 7;
    public static final int NAME = 8;
    public static final int TAG = 9;
    public static final int UNSUPPORTED = 10;
    public static final int REF = 11;
    public static final int TYPE = 12;
}
