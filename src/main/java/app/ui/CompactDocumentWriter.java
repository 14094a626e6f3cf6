package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class CompactDocumentWriter extends DataWriter {

    private final PrintWriter out;
    private boolean closed = false;
    private final Stack<String> tags = new Stack<>();
    private final StringBuilder buffer = new StringBuilder();
    private final Project options;
    private boolean hasOpenTag = false;

    private final Set<String> attributeNames = new HashSet<>();
    private static final String[] strings5;

    // Decodes the packed string table
    static {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 114;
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
                        mask = 79;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 90;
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
            chunkLength = '\u0014';
            position = -1;
            key = 47;
            lastPart = true;
        }
        strings5 = decoded;
    }

    public CompactDocumentWriter(final OutputStream out, String encoding, Project options) throws UnsupportedEncodingException {
        super();
        this.options = options;
        this.out = new PrintWriter(new OutputStreamWriter(out, encoding));
        TextWriterUtil.setEncoding(this.out, encoding);
        this.out.println(String.format(strings5[7], encoding));
    }

    public CompactDocumentWriter(File outputFile, String encoding, Project options) throws FileNotFoundException, UnsupportedEncodingException {
        this.options = options;
        out = new PrintWriter(outputFile, encoding);
        TextWriterUtil.setEncoding(out, encoding);
        out.println(String.format(strings5[10], encoding));
    }

    @Override
    public void close() {
        out.close();
        closed = true;
    }

    @Override
    public void beginGroup(String sectionName) {
        if (closed) {
            return;
        }
        flushPending();
        tags.push(sectionName);
        buffer.append('<').append(sectionName);
        hasOpenTag = true;
    }

    public void startElement(String name) { beginGroup(name); }
    public void endElement() { endGroup(); }
    public void endElement(String name) { endGroup(); }
    public void attribute(String name, String value) { setString(name, value); }
    public void attribute(String name, int value) { setInt(name, value); }

    private void flushPending() {
        if (closed) {
            return;
        }
        if (hasOpenTag) {
            buffer.append("");
            out.print(buffer);
            buffer.delete(0, buffer.length());
        }
        hasOpenTag = false;
        attributeNames.clear();
    }

    @Override
    public void endGroup() {
        if (closed) {
            return;
        }

        if (tags.isEmpty()) {
            DebugLog.logLabeled(strings5[11], (Object) "");
            return;
        }

        String sectionName = tags.pop();
        if (hasOpenTag) {
            buffer.append(strings5[8]);
        } else {
            buffer.append(strings5[5]).append(sectionName).append('>');
        }

        out.print(buffer);
        buffer.delete(0, buffer.length());
        hasOpenTag = false;
        attributeNames.clear();
    }

    @Override
    public void writeComment(String sectionName) {
        if (closed) {
            return;
        }
        while (true) {
            if (tags.isEmpty()) {
                DebugLog.logLabeled(strings5[3], (Object) sectionName);
                return;
            }

            String actualName = tags.pop();

            if (!sectionName.equals(actualName)) {
                DebugLog.logLabeled(strings5[6], (Object) (sectionName + strings5[4] + actualName));
            }

            if (hasOpenTag) {
                buffer.append(strings5[2]);
            } else {
                buffer.append(strings5[0]).append(actualName).append('>');
            }

            out.print(buffer);
            buffer.delete(0, buffer.length());
            hasOpenTag = false;
            attributeNames.clear();

            if (sectionName.equals(actualName)) {
                break;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeRaw(String rawFileName) {
    }

    @Override
    public void writeHeader(String header) {
    }

    @Override
    public void setBoolean(String name, boolean value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void setInt(String name, int value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void setLong(String name, long value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void setDouble(String name, double value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void setString(String name, String value) {
        writeAttribute(name, value);
    }

    private void writeAttribute(String name, String value) {
        if (closed) {
            return;
        }
        if (!attributeNames.add(name)) {
            DebugLog.logLabeled(strings5[9], (Object) name);
            return;
        }

        buffer
                .append(' ')
                .append(name)
                .append(strings5[1])
                .append(Node.escape(value))
                .append("");
    }

    @Override
    public void setArray(String name, ColorRange value) {
        if (value == null) {
            writeAttribute(name, "");
            return;
        }
        writeAttribute(name, value.getLabel());
    }

    @Override
    public void setList(String name, Measure2 value) {
        if (value == null) {
            writeAttribute(name, "");
            return;
        }

        if (options.isFullPrecision()) {
            writeAttribute(name, value.toString());
            return;
        }

        if (options.isNumericOutput()) {
            writeAttribute(name, String.valueOf(value.getValue()));
        }
    }

    @Override
    public void setValue(String name, Object object) {
        if (object == null) {
            writeAttribute(name, "");
            return;
        }

        writeAttribute(name, object.toString());
    }

    @Override
    public void closeSection(String value) {
        if (closed) {
            return;
        }
        flushPending();
        if ((value == null) || (value.length() <= 0)) {
            return;
        }
        out.print(Node.escape(value));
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
        if (closed) {
            return;
        }
        flushPending();
        if ((value == null) || (value.length() == 0)) {
            out.printf(strings5[12], name);
        } else {
            buffer.append('<').append(name).append('>');
            buffer.append(Node.escape(value));
            buffer.append(strings5[0]).append(name).append('>');
            out.println(buffer);
            buffer.delete(0, buffer.length());
        }
    }

    public void element(String name, Object value) {
        if (closed) {
            return;
        }

        putString(name, stringValue(value, options));
    }

    private String stringValue(Object object, Project options) {
        if (object == null) {
            return "";
        }

        if (object instanceof String) {
            return (String) object;
        }

        if (object instanceof Measure2) {
            Measure2 dimension = (Measure2) object;
            if (options.isFullPrecision()) {
                return dimension.toString();
            }
            return String.valueOf(dimension.getValue());
        }

        return object.toString();
    }

    @Override
    public void startDocument() {
        if (closed) {
            return;
        }
        flushPending();
        while (!tags.empty()) {
            endGroup();
        }
    }

}
