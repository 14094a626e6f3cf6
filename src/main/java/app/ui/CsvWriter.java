/*
 * Builds one delimited output row at a time in buffer and prints it to the PrintWriter when
 * endRecord is called. Each write method appends a value followed by the delimiter, so writeInt(3)
 * then writeString("x") with ',' prints 3,"x", with the trailing delimiter kept. beginQuoted,
 * writeEscaped and endQuoted build one quoted field from several pieces. While that field is open,
 * every other write and endRecord is refused with an error dialog and the buffer is left
 * unchanged. Number formatting uses a locale read from Messages, with Labels as the fallback.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

public class CsvWriter implements TableWriter2 {
    private final PrintWriter out;
    private final Project options;

    private Locale locale;
    private char delimiter;
    /**
     * True between beginQuoted and endQuoted.
     */
    private boolean quoted = false;

    /**
     * Holds the current row until endRecord prints it and clears it.
     */
    private final StringBuilder buffer;

    /**
     * Nine strings used below by index: [0] is the number format, [1] the repeated unit, [2] to
     * [5] the dialog arguments, [7] the Messages key for the locale, and [6] and [8] the empty
     * result and the suffix of joinSanitized.
     */
    private static final String[] strings;

    static {
        String[] d = new String[9];
        java.util.Arrays.fill(d, "");
        int i = 0;
        String b = "";
        int k = b.length();
        int m = 2;
        int n = 74;
        boolean last = false;
        int j = -1;
        // each entry is prefixed by its length; a second block follows with another key
        for (;;) {
            if (k == 0) break;
            j += 1;
            if (k == 0) break;
            char[] z = b.substring(j, j + m).toCharArray();
            int o = z.length;
            int r = 0;
            do {
                z[r] = (char) (r(n, z[r], r, 7) ^ n);
                r += 1;
            } while (r < o);
            d[i++] = (new String(z)).intern();
            if ((j += m) < k) {
                m = b.charAt(j);
                continue;
            }
            if (last) {
                break;
            }
            b = "";
            k = b.length();
            m = 10;
            j = -1;
            n = 54;
            last = true;
        }
        strings = d;
    }

    /**
     * Same per-position XOR scheme as CsvReader.r, with its own keys.
     */
    private static int r(final int m, char c, final int j, final int mod) {
        switch (j % mod) {
            case 0: return c ^ 89;
            case 1: return c ^ 113;
            case 2: return c ^ 88;
            case 3: return c ^ 12;
            case 4: return c ^ 80;
            case 5: return c ^ 127;
        }
        return c ^ 3;
    }

    public CsvWriter(PrintWriter out, Project options) {
        this.out = out;
        this.options = options;

        buffer = new StringBuilder();
        try {
            String localeName = Messages.getString(strings[7]);
            // The locale text is split at its first '_' into language and country. With no '_',
            // substring throws and the catch falls back to Labels.getLocale().
            int sepIndex = localeName.indexOf('_');
            locale = new Locale(localeName.substring(0, sepIndex), localeName.substring(sepIndex + 1));
        } catch (Exception ex) {
            locale = Labels.getLocale();
        }

        // A project's own document delimiter overrides the Messages default.
        if (options != null) {
            delimiter = options.getDocumentState().getDelimiter();
        } else {
            delimiter = Messages.getDelimiter();
        }
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public TableWriter2 writeNull() {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        // An absent value is written as an empty unquoted field.
        buffer.append(delimiter);
        return this;
    }

    @Override
    public TableWriter2 writeInt(int value) {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[4], strings[5]);
            return this;
        }

        buffer.append(value).append(delimiter);
        return this;
    }

    @Override
    public TableWriter2 writeDouble(double value) {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        // Zero, including -0.0, becomes an empty field instead of a formatted number.
        if (value == 0) {
            buffer.append("").append(delimiter);
            return this;
        }

        // The number is formatted with the locale and wrapped in quotes, so a decimal comma stays
        // inside one field.
        String val = String.format(locale, strings[0], value);
        buffer.append('"').append(val).append('"').append(delimiter);
        return this;
    }

    @Override
    public TableWriter2 writeString(String value) {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        // Null and empty strings both give an empty unquoted field, while non-empty values are
        // quoted.
        if (value == null || value.length() == 0) {
            buffer.append(delimiter);
            return this;
        }

        buffer.append('"');

        // a leading '-' gets a '_' in front of it
        if (value.length() > 1) {
            if (value.charAt(0) == '-') {
                buffer.append('_');
            }
        }

        appendEscaped(value);

        buffer.append('"');
        buffer.append(delimiter);
        return this;
    }

    @Override
    public TableWriter2 writeRepeated(int count, String value) {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        // The field is quoted even when empty: a count of 0 with an empty value gives "" followed
        // by the delimiter. A negative count adds no copies.
        buffer.append('"');

        for (int i = 0; i < count; i++) {
            buffer.append(strings[1]);
        }

        if (value != null && value.length() > 0) {
            appendEscaped(value);
        }

        buffer.append('"');
        buffer.append(delimiter);
        return this;
    }

    @Override
    public TableWriter2 writeObject(Object value) {
        if (value == null) {
            return writeString("");
        }

        if (value instanceof String) {
            return writeString((String)value);
        }

        if (value instanceof Measure2) {
            Measure2 measure = ((Measure2)value);
            // In raw mode a measure is written as text; otherwise it is written as a formatted
            // number, and writeDouble turns zero into an empty field.
            if (options.isRawMode()) {
                return writeString(measure.toString());
            }
            return writeDouble(measure.getValue());
        }

        if (value instanceof ColorBand) {
            return writeString(((ColorRange)value).toString());
        }

        return writeString(value.toString());
    }

    @Override
    public TableWriter2 beginQuoted() {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        // Opens a field that writeEscaped extends and endQuoted closes with a quote and the
        // delimiter.
        quoted = true;
        buffer.append('"');
        return this;
    }

    @Override
    public TableWriter2 writeEscaped(String value) {
        if (!quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        appendEscaped(value);
        return this;
    }

    @Override
    public TableWriter2 endQuoted() {
        if (!quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return this;
        }

        quoted = false;
        buffer.append('"');
        buffer.append(delimiter);
        return this;
    }

    @Override
    public void endRecord() {
        if (quoted) {
            DialogReporter.showErrorFor(options, strings[2], strings[3]);
            return;
        }

        // println adds the line break, and the row keeps its trailing delimiter. Clearing the
        // buffer makes the next row start empty.
        out.println(buffer.toString());
        buffer.delete(0, buffer.length());
    }

    private void appendEscaped(String value) {
        if (value == null) {
            return;
        }

        if (value.length() == 0) {
            return;
        }

        // This path is taken when no quote needs doubling; otherwise each quote is written twice,
        // so a"b becomes a""b.
        if (value.indexOf('"') < 0) {
            buffer.append(value);
            return;
        }

        for (char ch : value.toCharArray()) {
            if (ch == '"') {
                buffer.append('"').append('"');
            } else {
                buffer.append(ch);
            }
        }
    }

    /**
     * Joins the parts with '_' and appends strings[8]. The first part is copied as given, while
     * later parts pass through sanitizeChar, so "x" and "a/b" give x_a_b plus the suffix. Null or
     * no parts yields strings[6].
     */
    public static String joinSanitized(String... parts) {
        if (parts == null || parts.length == 0) {
            return strings[6];
        }

        StringBuilder builder = new StringBuilder(parts[0]);
        for(int i = 1; i < parts.length; i++) {
            builder.append('_');
            for (char ch : parts[i].toCharArray()) {
                builder.append(sanitizeChar(ch));
            }
        }
        return builder + strings[8];
    }

    private static char sanitizeChar(char c) {
        // Letters, digits, underscore, hyphen, dot and space pass through; any other character
        // becomes '_'.
        if (Character.isLetterOrDigit(c)) {
            return c;
        }
        return switch (c) {
            case '_', '-', '.', ' ' -> c;
            default -> '_';
        };
    }

    public Writer getWriter() {
        return out;
    }

    /**
     * Lets callers check whether a quoted field is still open before ending the record.
     */
    public boolean isQuoted() {
        return quoted;
    }
}
