/*
 * Abstract base for writers that put named, typed values, grouped under prefixes, into an output
 * file. The static factory picks one of three concrete writers by matching the file name against
 * two suffixes from the static string table. formatDouble rounds a double to three or four
 * significant digits, and limitDigits and stripTrailingZeros trim the formatted text to the same
 * precision.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class DataWriter {

    // Picks the writer implementation from the output file's suffix.
    public static DataWriter create(File outputFile, String mode, Project context) throws FileNotFoundException, UnsupportedEncodingException {
        // strings[1] is tested before strings[0], so a name ending in both gets a
        // StructuredWriter; only the fallback CompactDocumentWriter receives mode.
        if (outputFile.getName().endsWith(strings[1])) {
            return new StructuredWriter(outputFile, context);
        }
        if (outputFile.getName().endsWith(strings[0])) {
            return new PrettyDocumentWriter(outputFile, context);
        }
        return new CompactDocumentWriter(outputFile, mode, context);
    }

    public abstract void beginGroup(String prefix);

    public abstract void endGroup();

    public abstract void writeComment(String name);

    abstract void writeRaw(String text);

    abstract void flush();

    abstract void writeHeader(String title);

    abstract void setBoolean(String key, boolean value);

    public abstract void setInt(String key, int value);

    public abstract void setLong(String key, long value);

    public abstract void setDouble(String key, double value);

    public abstract void setString(String key, String value);

    public abstract void setArray(String key, ColorRange range);

    public abstract void setList(String key, Measure2 size);

    public abstract void setValue(String key, Object value);

    public abstract void closeSection(String prefix);

    /**
     * Null and zero-length values write nothing; anything else, even whitespace, goes to putString
     * rather than setString.
     */
    public void writeStringIfPresent(String key, String value) {
        if (value != null && (value.length() != 0)) {
            putString(key, value);
        }
    }

    abstract void putBoolean(String key, boolean value);

    abstract void putInt(String key, int value);

    abstract void putLong(String key, long value);

    abstract void putDouble(String key, double value);

    abstract void putString(String key, String value);

    abstract void startDocument();

    public abstract void close();

    // Rounds the value to a few significant digits before formatting it.
    static String formatDouble(double value) {
        // Zero has to return here, because the scaling loop below runs until the magnitude reaches
        // 199.5, which zero never does.
        if (value == 0) {
            return "";
        }
        double num = Math.abs(value);
        double factor = 1.0;
        // The loops scale the magnitude into 199.5 to 1999.5 and track the power of ten in factor:
        // 3.14159 becomes 314.159 with factor 100 and rounds to 314 / 100 = 3.14, while 1234.56
        // keeps factor 1 and rounds to 1235.
        while (true) {
            if (num >= 199.5) {
                break;
            }
            num *= 10.0;
            factor *= 10.0;
        }
        while (num > 1999.5) {
            num /= 10.0;
            factor /= 10.0;
        }
        num = Math.floor(num + 0.5) / factor;
        if (value < 0) {
            num = -num;
        }
        return limitDigits(String.format((Locale) null, strings[2], num));
    }

    // Keeps only a limited number of significant digits; later digits become zeros.
    private static String limitDigits(String value) {
        StringBuilder sb = new StringBuilder();
        // state 0 reads the integer part and state 10 reads the fraction. mode starts at the
        // sentinel 100, and leading zeros keep it above 10. The first nonzero digit turns it into
        // the remaining digit budget: four digits when that digit is 1, three otherwise.
        int state = 0;
        int mode = 100;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (state) {
                case 0:
                    if (c == '.') {
                        if (mode <= 0) {
                            return sb.toString();
                        }
                        if (sb.length() == 0) {
                            sb.append('0');
                        }
                        sb.append('.');
                        state = 10;
                        break;
                    }
                    if (c == '0') {
                        sb.append('0');
                        mode--;
                        break;
                    }
                    if (c == '1') {
                        if (mode > 10) {
                            mode = 4;
                        }
                    } else if (mode > 10) {
                        mode = 3;
                    }
                    if (mode > 0) {
                        sb.append(c);
                    } else {
                        sb.append('0');
                    }
                    mode--;
                    break;
                case 10:
                    // For example, "0.012345" sets the budget at the 1 and returns "0.01234", and
                    // "3.14000" stops at its first extra zero and trims to "3.14".
                    if (mode <= 0) {
                        return stripTrailingZeros(sb);
                    }
                    mode--;
                    sb.append(c);
                    if (mode > 10) {
                        if (c == '1') {
                            mode = 3;
                        } else if (c > '1') {
                            mode = 2;
                        }
                    }
                    break;
            }
        }
        return sb.toString();
    }

    private static String stripTrailingZeros(StringBuilder sb) {
        int i = sb.length() - 1;
        // The only caller passes text that holds a '.', so the scan stops there at the latest, and
        // a fraction left all zeros drops its point too.
        while (sb.charAt(i) == '0') {
            i--;
        }
        if (sb.charAt(i) == '.') {
            i--;
        }
        return sb.substring(0, i + 1);
    }

    private static FileNotFoundException passThrough(FileNotFoundException ex) {
        return ex;
    }

    /**
     * Entries 0 and 1 are the file-name suffixes tested in create, and entry 2 is the format
     * pattern used by formatDouble.
     */
    private static final String[] strings;

    // Decodes the length-prefixed string table with a position-dependent XOR key.
    static {
        String chars = "";
        int step = 5;
        int i = -1;
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int count = 0;
        do {
            if (chars.isEmpty()) break;
            i++;
            if (chars.isEmpty()) break;
            char[] obf = chars.substring(i, i + step).toCharArray();
            char[] plain = new char[obf.length];
            int key = ((int) '`');
            int j = 0;
            do {
                plain[j] = (char) (obf[j] ^ (key ^ ((j % 7 == 0) ? 79 : (j % 7 == 1) ? 85 : (j % 7 == 2) ? 63 : (j % 7 == 3) ? 107 : (j % 7 == 4) ? 36 : (j % 7 == 5) ? 14 : 45)));
                j++;
            } while (j < plain.length);
            result[count++] = new String(plain).intern();
            i += step;
            if (i < chars.length()) {
                // After each segment, the next char gives the length of the following segment, and
                // reaching the end of the text stops decoding.
                step = chars.charAt(i);
            } else {
                break;
            }
        } while (true);
        strings = result;
    }
}
