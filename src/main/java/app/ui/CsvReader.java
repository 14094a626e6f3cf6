/*
 * Reads delimited text records from a Reader, taking the first record at construction to pick the
 * separator and parse its fields, then returning each later non-empty record on demand. readRecord
 * joins physical lines while a quote is left open, and parseFields splits a record on the chosen
 * separator wherever it is not inside quotes. The two field lists keep the first record and the
 * most recent one side by side. readNextRecord must return true before the next-field getters are
 * used, since nextFields is only set there.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {
    private char separator;
    private BufferedReader reader;
    private String currentRecord;
    private List<String> fields;
    private List<String> nextFields;
    /**
     * Pattern applied by readRecord, where each match is replaced by a double quote; it is set
     * once at class load by the static block below.
     */
    private static final String quoteRegex;

    static {
        char[] d = "".toCharArray();
        int l = d.length;
        int k = 49;
        int i = 0;
        // the first character is always decoded, the rest while any remain
        if (d.length > 0)
        do {
            if (l == 0) break;
            d[i] = (char) (r(k, d[i], i, 7) ^ k);
            i += 1;
        } while (i < l);
        quoteRegex = (new String(d)).intern();
    }

    /**
     * Returns c XORed with a key picked by the position j modulo mod; remainders of six or more
     * share the last key.
     */
    private static int r(final int m, char c, final int j, final int mod) {
        switch (j % mod) {
            case 0: return c ^ 78;
            case 1: return c ^ 74;
            case 2: return c ^ 65;
            case 3: return c ^ 45;
            case 4: return c ^ 58;
            case 5: return c ^ 64;
        }
        return c ^ 14;
    }

    /**
     * An IOException while reading the first record is only logged, which leaves both fields and
     * separator unset.
     */
    public CsvReader(Reader reader, char delimiter) {
        try {
            this.reader = new BufferedReader(reader);
            String firstRecord = readRecord();
            if (firstRecord != null) {
                // The given delimiter is listed first, so it beats comma and semicolon on a tied
                // count.
                separator = detectSeparator(firstRecord, delimiter, ',', ';');
                fields = parseFields(firstRecord);
            }
        } catch (IOException e) {
            ReportLog.log(LogLevel.ERROR, e);
        }
    }

    // a trailing candidate wins, else the most frequent one in the line
    private static char detectSeparator(String line, char... candidates) {
        char lastChar = line.charAt(line.length() - 1);
        for (char candidate : candidates) {
            if (lastChar == candidate)
                return candidate;
        }

        // With candidates tab, comma and semicolon and the line a;b,c;d, the counts are 0, 1 and
        // 2, so semicolon is returned. When no candidate appears, every count is 0 and the first
        // candidate wins.
        int[] counts = new int[candidates.length];

        for (char ch : line.toCharArray()) {
            for (int i = 0; i < candidates.length; i += 1) {
                if (ch == candidates[i]) {
                    counts[i] += 1;
                }
            }
        }
        int max = maxOf(counts);
        for (int i = 0; i < candidates.length; i += 1) {
            if (counts[i] == max)
                return candidates[i];
        }
        return candidates[0];
    }

    /**
     * Needs at least one value, because values[0] is read before the loop.
     */
    private static int maxOf(int... values) {
        int max = values[0];
        for (int i = 1; i < values.length; i += 1) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    /**
     * Returns null at end of input and returns an empty line unchanged, so callers can tell the
     * two apart.
     */
    private String readRecord() throws IOException {
        String line = reader.readLine();

        if (line == null || line.length() == 0)
            return line;

        String next;
        // An odd number of quotes means a quoted field runs on. Following lines are appended with
        // no line break between them until the count turns even or the input ends.
        while (hasOpenQuote(line) && (next = reader.readLine()) != null) {
            line += next;
        }
        return quoteRegex.isEmpty() ? line : line.replaceAll(quoteRegex, "\"");
    }

    private boolean hasOpenQuote(String line) {
        int count = 0;

        for (char ch : line.toCharArray()) {
            if (ch == '"')
                count += 1;
        }
        return count % 2 == 1;
    }

    /**
     * Blank lines are skipped. Returns false at end of input or after a logged IOException, and
     * nextFields then keeps the previous record's fields.
     */
    public boolean readNextRecord() {
        try {
            do {
                currentRecord = readRecord();
                if (currentRecord == null)
                    return false;
            } while (currentRecord.length() == 0);
            nextFields = parseFields(currentRecord);
            return true;
        } catch (final IOException ex) {
            ReportLog.logError(ex);
            return false;
        }
    }

    public int getFieldCount() {
        return fields.size();
    }

    /**
     * Any index outside fields, or a null list, yields an empty string instead of an exception.
     */
    public String getField(final int index) {
        try {
            return fields.get(index);
        } catch (Exception ex) {
            return "";
        }
    }

    public int getNextFieldCount() {
        return nextFields.size();
    }

    public String getNextField(final int index) {
        try {
            return nextFields.get(index);
        } catch (Exception ex) {
            return "";
        }
    }

    // a doubled quote is kept as one quote, a single quote toggles quoting
    private List<String> parseFields(String record) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean inField = false;

        for (int i = 0; i < record.length(); i += 1) {
            char ch = record.charAt(i);
            // A separator met inside quotes is kept as field text.
            if (!inField && ch == separator) {
                fields.add(field.toString());
                field = new StringBuilder();
            } else if (ch == '"') {
                // Past the end of the record the next character counts as a separator, so a
                // closing quote in the last position just toggles quoting.
                char next = i + 1 >= record.length() ? separator : record.charAt(i + 1);
                if (next == '"') {
                    field.append(ch);
                    i += 1;
                } else {
                    inField = !inField;
                }
            } else {
                field.append(ch);
            }
        }
        // A trailing empty field is dropped: with separator ',' the record a,b, gives a and b,
        // while a,,b gives a, an empty field and b.
        if (!field.isEmpty())
            fields.add(field.toString());
        return fields;
    }
}
