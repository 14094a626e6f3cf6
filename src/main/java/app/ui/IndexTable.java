package app.ui;

import java.util.ArrayList;
import java.util.List;

public class IndexTable {
    private int nameIndex = -1;
    private int valueIndex = -1;
    private List<Category> entries;
    private static final String[] keys;

    IndexTable(IndexEntry entry) throws SettingException {
        int flag = Flags.getFlag();
        this.entries = new ArrayList<>();
        int i = 0;
        while (i < entry.size()) {
            this.entries.add(null);
            ParsedValue cell = entry.getCell(i);
            if (flag != 0) {
                return;
            }
            if (cell != null && cell.hasText()) {
                String normalized = cell.getText().toLowerCase();
                if (normalized.startsWith(keys[3])) {
                    this.nameIndex = i;
                } else if (normalized.startsWith(keys[0])) {
                    this.valueIndex = i;
                } else {
                    Category mapping = Destinations.lookupCategory(cell.toString());
                    if (mapping != null) {
                        this.entries.set(i, mapping);
                    }
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        if (this.valueIndex < 0) {
            throw new ConfigException(entry.toString());
        }
    }

    public boolean accepts(IndexEntry entry) {
        if (entry.getCell(this.nameIndex) == null) {
            return true;
        }
        try {
            String key = entry.getString(this.nameIndex);
            if (key.length() == 0) {
                return true;
            }
            if (key.equalsIgnoreCase(keys[6])) {
                return false;
            }
            if (key.equalsIgnoreCase(keys[4])) {
                return false;
            }
            if (key.equalsIgnoreCase(keys[1])) {
                return false;
            }
            if (key.equalsIgnoreCase(keys[2])) {
                return false;
            }
            if (!key.equalsIgnoreCase(keys[5])) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public String getValue(IndexEntry entry) {
        if (this.valueIndex < 0) {
            return null;
        }
        if (entry.size() <= this.valueIndex) {
            return null;
        }
        try {
            return entry.getString(this.valueIndex);
        } catch (Exception e) {
            return null;
        }
    }

    public Category getEntry(int i) {
        try {
            return this.entries.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    public Load toOption(IndexEntry entry, int i) {
        try {
            return Load.parse(entry.getString(i));
        } catch (Exception e) {
            return Load.DEFAULT;
        }
    }

    // Decodes the string table: each part is prefixed by its length and XORed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0003';
        int pos = -1;
        int key = 47;
        boolean onLastSource = false;
        while (true) {
            pos++;
            if (source.isEmpty()) break;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (onLastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = '\u0003';
            pos = -1;
            key = 42;
            onLastSource = true;
        }
        keys = decoded;
    }
}
