/*
 * Splits one delimited text line into six fields, reading the fifth as a boolean, and exposes them
 * through static getters that take the instance. The static initializer builds the separator once,
 * before any record can be parsed.
 */
package app.ui;

/**
 * Helper: holds the individual components of a parsed record string.
 */
class ParsedRecord {
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final boolean flag;
    private final String last;

    private final static String separator;

    static {
        // Each character is XORed with 123 combined with a key that cycles through the seven
        // entries, and the length check skips the loop for an empty array.
        char[] cs = "".toCharArray();
        int[] keys = {33, 37, 112, 24, 43, 30, 17};
        int pos = 0;
        if (cs.length > 0)
        do {
            cs[pos] = (char) (cs[pos] ^ (123 ^ keys[pos % keys.length]));
            pos++;
        } while (pos < cs.length);
        separator = new String(cs).intern();
    }

    ParsedRecord(String line) {
        // The separator acts as a regular expression. Fewer than six parts make the index reads
        // below throw ArrayIndexOutOfBoundsException, and because split drops trailing empty
        // fields, an empty last field counts as missing.
        String[] parts = line.split(separator);
        this.first = parts[0];
        this.second = parts[1];
        this.third = parts[2];
        this.fourth = parts[3];
        // parseBoolean gives true only for "true" in any letter case; every other text gives
        // false.
        this.flag = Boolean.parseBoolean(parts[4]);
        this.last = parts[5];
    }

    static String getFirst(ParsedRecord pr) { return pr.first; }
    static String getSecond(ParsedRecord pr) { return pr.second; }
    static String getThird(ParsedRecord pr) { return pr.third; }
    static String getFourth(ParsedRecord pr) { return pr.fourth; }
    static boolean isFlag(ParsedRecord pr) { return pr.flag; }
    static String getLast(ParsedRecord pr) { return pr.last; }
}
