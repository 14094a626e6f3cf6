package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Stack;

public class PrettyDocumentWriter extends DataWriter {

    private final PrintWriter out;
    private final Stack<String> tags = new Stack<>();
    private final StringBuilder buffer = new StringBuilder();
    private final Project options;
    private static final String[] strings4;

    // Decodes the packed string table
    static {
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            if (packedLength == 0) break;
            position++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            position = -1;
            key = 118;
            lastPart = true;
        }
        strings4 = decoded;
    }

    PrettyDocumentWriter(File outputFile, Project options) throws FileNotFoundException, UnsupportedEncodingException {
        this.options = options;
        out = new PrintWriter(outputFile, strings4[0]);
    }

    @Override
    public void beginGroup(String sectionName) {
        flushPending();
        tags.push(sectionName);
        buffer.append('<')
              .append(sectionName)
              .append('>');
    }

    private void flushPending() {
        if (buffer.length() > 0) {
            indent();
            out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void endGroup() {
        if (buffer.length() > 0) {
            indent();
            out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
        tags.pop();
    }

    @Override
    public void writeComment(String sectionName) {
        if (buffer.length() > 0) {
            indent();
            out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }

        String actualSectionName = tags.pop();
        if (!sectionName.equals(actualSectionName)) {
            ReportLog.logFormatted(LogLevel.WARNING, strings4[15], sectionName, actualSectionName);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeHeader(String header) {
    }

    @Override
    public void setBoolean(String name, boolean value) {
        if (value) {
            buffer.append(String.format((Locale) null, strings4[9], name));
        } else {
            buffer.append(String.format((Locale) null, strings4[10], name, value));
        }
    }

    @Override
    public void setInt(String name, int value) {
        buffer.append(String.format((Locale) null, strings4[7], name, value));
    }

    @Override
    public void setLong(String name, long value) {
        buffer.append(String.format((Locale) null, strings4[4], name, value));
    }

    @Override
    public void setDouble(String name, double value) {
        buffer.append(String.format((Locale) null, strings4[6], name, value));
    }

    @Override
    public void setString(String name, String value) {
        buffer.append(String.format(strings4[12], name, escape(value)));
    }

    @Override
    public void setArray(String name, ColorRange value) {
        buffer.append(String.format(strings4[3], name, value.getLabel()));
    }

    @Override
    public void setList(String name, Measure2 value) {
        if (options.isFullPrecision())
            buffer.append(String.format(strings4[3], name, value.toString()));

        else
            buffer.append(String.format(strings4[3], name, value.getValue()));
    }

    @Override
    public void setValue(String name, Object object) {
        buffer.append(String.format(strings4[3], name, object == null ? "" : object.toString()));
    }

    @Override
    public void closeSection(String sectionName) {
        flushPending();
        if ((sectionName == null) || (sectionName.length() == 0)) {
            return;
        }
        buffer.append(strings4[13]).append(escape(sectionName));
    }

    @Override
    public void putBoolean(String name, boolean value) {
        putString(name, String.valueOf(value));
    }

    @Override
    void putInt(String name, int value) {
        putString(name, String.valueOf(value));
    }

    @Override
    void putLong(String name, long value) {
        putString(name, String.valueOf(value));
    }

    @Override
    public void putDouble(String name, double value) {
        putString(name, formatDouble(value));
    }

    @Override
    public void putString(String name, String value) {
        flushPending();
        buffer.append('<').append(name).append('>');
        buffer.append(escape(value));
        indent();
        out.println(buffer.toString());
        buffer.delete(0, buffer.length());
    }

    private String escape(String string) {
        if (string == null) {
            return null;
        }

        if ((string.indexOf('<') < 0) && (string.indexOf('&') < 0) && (string.indexOf('"') < 0)) {
            return string;
        }

        // Separate builder so pending output in the buffer is left untouched
        StringBuilder escaped = new StringBuilder(string.length());
        final int bound = string.length();
        for (int index = 0; index < bound; index++) {
            char ch = string.charAt(index);
            switch (ch) {
                case '<': escaped.append(strings4[8]); continue;
                case '>': escaped.append(strings4[1]); continue;
                case '"': escaped.append(strings4[14]); continue;
                case '\'': escaped.append(strings4[5]); continue;
                case '&': escaped.append(strings4[11]); continue;
                default: escaped.append(ch);
            }
        }

        return escaped.toString();
    }

    @Override
    public void startDocument() {
        flushPending();
        while (!tags.empty())
            endGroup();
    }

    @Override
    public void close() {
        out.close();
    }

    private void indent() {
        int level = tags.size() - 1;
        for (int index = 0; index < level; index++) {
            out.print(strings4[2]);
        }
    }

    @Override
    public void writeRaw(String rawFileName) {
    }
}
