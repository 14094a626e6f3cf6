package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LookupSpec {
    private final List<String> names = new ArrayList<>();
    private final String target;
    private final List<String> columns = new ArrayList<>();
    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = decodeSegment("", '\u0002', 98, decoded, 0);
        decodeSegment("", '\n', 71, decoded, count);
        messages = decoded;
    }

    // A segment holds encoded chunks; every chunk after the first is preceded by its length
    private static int decodeSegment(String segment, int chunkLength, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            if (segment.isEmpty()) return count;
            out[count++] = decode(segment.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= segment.length()) {
                return count;
            }
            chunkLength = segment.charAt(pos++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 48;
            case 1:
                return 80;
            case 2:
                return 35;
            case 3:
                return 71;
            case 4:
                return 31;
            case 5:
                return 96;
            default:
                return 51;
        }
    }

    LookupSpec(String spec) {
        String[] parts = spec.split("");
        String[] nameList = parts[0].trim().split("");
        this.target = parts[1].trim();
        String[] columnList = parts[2].trim().split("");
        for (String name : nameList) {
            name = name.trim();
            if (name.length() > 0) {
                names.add(name);
            }
        }
        for (String str : columnList) {
            str = str.trim();
            if (str.length() > 0) {
                columns.add(str);
            }
        }
        if (names.size() == columns.size()) {
            for (int n = 0; n < columns.size(); ++n) {
                String str = columns.get(n);
                if (!str.equals("")) continue;
                columns.set(n, names.get(n));
            }
        } else if (columns.size() == 1) {
            if (columns.get(0).equals("")) {
                columns.clear();
                columns.addAll(names);
            }
        } else {
            DebugLog.logValue(this);
        }
    }

    String getTarget() {
        return target;
    }

    List<String> getNames() {
        return names;
    }

    List<String> resolveColumns() {
        String string = BatchStatement.getCurrentSql();
        Table t = SqlHelper.findTable(target);
        if (t == null) {
            throw new RuntimeException(messages[4] + target);
        }
        List<String> tableColumns = t.getColumnNames();
        for (String column : columns) {
            if (string == null) return tableColumns;
            if (!tableColumns.contains(column)) {
                throw new RuntimeException(messages[3] + column + messages[2] + target);
            }
            if (string == null) break;
        }
        return columns;
    }

    @Override
    public String toString() {
        String string = BatchStatement.getCurrentSql();
        StringBuilder sb = new StringBuilder();
        appendNames: {
            for (String name : names) {
                sb.append(name).append(' ');
                if (string == null) break appendNames;
                if (string != null) continue;
            }
            sb.append(messages[1]).append(target).append(messages[0]);
        }
        appendColumns: {
            for (String column : columns) {
                sb.append(column).append(' ');
                if (string == null) break appendColumns;
                if (string != null) continue;
            }
            sb.append(')');
        }
        return sb.toString();
    }
}
