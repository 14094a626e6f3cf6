package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConfigLoader3 {

    private final List<ConfigEntry> entries = new ArrayList<>();
    private String charset = ConfigLoader3.strings[0];
    private final LayeredProperties parent;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0005';
        int pos = -1;
        int key = 92;
        boolean secondPart = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            pos = -1;
            key = 9;
            secondPart = true;
        }
        strings = decoded;
    }

    public ConfigLoader3(File file, LayeredProperties parent) throws IOException {
        this.parent = parent;
        if (!file.exists()) return;
        CharsetSniffingStream sniffer = new CharsetSniffingStream(new FileInputStream(file));
        charset = sniffer.detectCharset();
        BufferedReader reader = new BufferedReader(new InputStreamReader(sniffer, charset));
        parseLines(reader);
        reader.close();
        String detected = resolve(ConfigLoader3.strings[2]);
        if (null != detected && !charset.equals(detected)) {
            charset = detected;
            entries.clear();
            sniffer = new CharsetSniffingStream(new FileInputStream(file));
            sniffer.sniffCharset();
            reader = new BufferedReader(new InputStreamReader(sniffer, charset));
            parseLines(reader);
            reader.close();
        }
    }

    private void parseLines(BufferedReader reader) throws IOException {
        String supportUrl = DialogReporter.getSupportUrl();
        String line;
        while (true) {
            line = reader.readLine();
            while (line == null) {
                if (supportUrl == null) continue;
                if (supportUrl != null) return;
            }
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            line = line.trim();
            if (line.length() == 0) {
                if (supportUrl != null) continue;
            }
            String expanded = expandReferences(line);
            while (true) {
                if (!expanded.equals(line)) {
                    line = expanded;
                    expanded = expandReferences(line);
                    if (supportUrl == null) break;
                    if (supportUrl != null) continue;
                }
                line = line.trim();
                break;
            }
            if (line.length() != 0) {
                ConfigEntry entry = new ConfigEntry(this, line);
                entries.add(entry);
            }
            if (supportUrl == null) break;
        }
    }

    private String expandReferences(String line) {
        try {
            int start = line.indexOf('$');
            int end = line.indexOf('$', start + 1);
            String before = line.substring(0, start);
            String ref = line.substring(start + 1, end);
            String after = line.substring(end + 1);
            if (ref.length() == 0) {
                return line;
            }
            String value = resolve(ref);
            if (value == null) {
                return String.format(ConfigLoader3.strings[1], before, after);
            }
            return String.format(ConfigLoader3.strings[3], before, value, after);
        } catch (Exception ex) {
            return line;
        }
    }

    private String resolve(String name) {
        String supportUrl = DialogReporter.getSupportUrl();
        for (ConfigEntry entry : entries) {
            if (supportUrl == null) return name;
            if (name.equals(entry.getName())) {
                return entry.getValue();
            }
            if (supportUrl == null) break;
        }
        if (parent != null) {
            return parent.get(name);
        }
        return null;
    }

    public List<ConfigEntry> getEntries() {
        return entries;
    }
}
