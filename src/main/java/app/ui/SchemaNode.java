package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

class SchemaNode {
    String name;
    String kind;
    String table;
    String column;
    String alias;
    String parentName;
    Set<ResourceNode> tags;
    boolean nullable = true;
    boolean indexed = true;
    boolean unique = true;
    boolean required = true;
    int depth = -1;

    SchemaNode(ResultSet rs, Table table) throws SQLException {
        name = table.readString(rs, strings[7]);
        kind = table.readString(rs, strings[11]);
        this.table = table.readString(rs, strings[2]);
        column = table.readString(rs, strings[1]);
        alias = table.readString(rs, strings[4]);
        parentName = table.readString(rs, strings[3]);
        tags = TagResolver.resolveAll(table.readString(rs, strings[9]));
        parseOptions(table.readString(rs, strings[12]));
    }

    private void parseOptions(String opts) {
        if (opts == null || opts.isEmpty()) {
            return;
        }
        for (String token : TextSplitter.splitToList(opts, ';', ' ')) {
            int eq = token.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = token.substring(0, eq).trim();
            String val = token.substring(eq + 1).trim();
            if (key.equalsIgnoreCase("")) {
                nullable = isTruthy(val);
            }
            if (key.equalsIgnoreCase(strings[8])) {
                unique = isTruthy(val);
            }
            if (key.equalsIgnoreCase("")) {
                indexed = isTruthy(val);
            }
            if (key.equalsIgnoreCase(strings[5])) {
                required = isTruthy(val);
            }
        }
    }

    private boolean isTruthy(String val) {
        if (val.equalsIgnoreCase(strings[6])) return true;
        if (val.equalsIgnoreCase(strings[0])) return true;
        if (val.equalsIgnoreCase(strings[10])) return true;
        if (val.equalsIgnoreCase("")) return true;
        return false;
    }

    int depth(Map<String, SchemaNode> all) {
        if (depth >= 0) return depth;
        if (parentName == null || parentName.isEmpty()) {
            depth = 0;
            return 0;
        }
        SchemaNode parent = all.get(parentName);
        if (parent == null) {
            ReportLog.reportUnknown(parentName);
            depth = 0;
            parentName = "";
            return 0;
        }
        depth = 1 + parent.depth(all);
        return depth;
    }

    @Override
    public String toString() {
        return name;
    }

    private static final String[] strings;

    // Decodes the packed string table: length-prefixed chunks in two parts, each XOR-masked.
    static {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 111;
        }
        strings = decoded;
    }
}
