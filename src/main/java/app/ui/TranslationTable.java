package app.ui;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class TranslationTable {

    private final Set<String> keys = new TreeSet<>();
    private final Set<String> locales = new TreeSet<>();
    private final Map<String, Map<String, String>> tables = new HashMap<>();
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000f';
        int pos = -1;
        int key = 91;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 121;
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
            segmentLength = '\u000b';
            pos = -1;
            key = 38;
            secondPart = true;
        }
        strings = decoded;
    }

    public Set<String> getLocales() {
        return locales;
    }

    public Set<String> getKeys() {
        return keys;
    }

    public String lookup(String key, String locale) {
        Map<String, String> table = tables.get(locale);
        if (table == null) {
            return null;
        }
        return table.get(key);
    }

    public void store(String key, String value, String locale) {
        keys.add(key);
        locales.add(locale);

        Map<String, String> table = tables.get(locale);
        if (table == null) {
            table = new HashMap<>();
            tables.put(locale, table);
        }
        table.put(key, value);
    }

    public boolean export(File file, Component parent) {
        String supportUrl = DialogReporter.getSupportUrl();
        try (PrintWriter out = new PrintWriter(file, TranslationTable.strings[1])) {
            TextWriterUtil.writeHeader(out, TranslationTable.strings[3]);
            out.println(TranslationTable.strings[0]);
            nextKey:
            for (String key : keys) {
                while (true) {
                    String current = key;
                    boolean restart = false;
                    for (String locale : tables.keySet()) {
                        String value = tables.get(locale).get(current);
                        key = value;
                        if (supportUrl == null) {
                            restart = true;
                            break;
                        }
                        if (value == null) value = "";
                        out.printf(TranslationTable.strings[2], current, locale, value);
                    }
                    if (restart) {
                        continue;
                    }
                    if (supportUrl == null) {
                        break nextKey;
                    }
                    continue nextKey;
                }
            }
            return true;
        } catch (Exception ex) {
            String msg = ex.getMessage();
            if (msg == null || msg.length() == 0) {
                msg = ex.toString();
            }
            JOptionPane.showMessageDialog(parent, msg, file.getName(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
