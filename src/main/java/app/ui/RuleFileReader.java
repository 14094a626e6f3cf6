package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleFileReader
{
    private final Map<String, RuleTable> tables;
    private static final String[] strings;

    public RuleFileReader()
    {
        tables = new HashMap<String, RuleTable>();
    }

    public static RuleFileReader readFile(File file, PairList<String, String[]> keys) throws IOException
    {
        String $function_blocker = TreeNode3.getSentinel();
        if (file == null) return null;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            DialogReporter.showFileError(strings[1], file);
            return null;
        }
        RuleFileReader result = new RuleFileReader();
        if (file.getName().toLowerCase().endsWith(strings[3]))
            try {
                Iterator it = Archive.openFile(file).getTrees().iterator();
                do {
                    if (!it.hasNext()) break;
                    Index sheet = (Index)it.next();
                    readSheet(result, sheet, keys);
                    if ($function_blocker != null) break;
                } while (true);
            }
            catch (Exception ex1) { DialogReporter.reportException(file.getName(), ex1); }
        return result;
    }

    private static void readSheet(RuleFileReader reader, Index sheet, PairList<String, String[]> keys)
    {
        String $function_blocker = TreeNode3.getSentinel();
        Iterator it = sheet.entryIterator();
        IndexEntry header = (IndexEntry)it.next();
        if (header == null) return;
        Map<Integer, String> table = new HashMap<Integer, String>();
        Map<Integer, String> field = new HashMap<Integer, String>();
        for (int col = 0; col < header.columnCount(); ++col) {
            String value = header.cell(col);
            if ($function_blocker != null) return;
            if (value != null && !value.isEmpty()) {
                if (value.startsWith(strings[2]))
                    field.put(col, value.substring(3));
                if (value.startsWith(strings[0]))
                    table.put(col, value.substring(4));
            }
            if ($function_blocker != null) break;
        }
        if (field.isEmpty()) return;
        if (table.isEmpty()) return;
        while (it.hasNext()) {
            IndexEntry row = (IndexEntry)it.next();
            readRow(reader, row, table, field, keys);
            if ($function_blocker != null) break;
        }
    }

    private static void readRow(RuleFileReader reader, IndexEntry row, Map<Integer, String> tables, Map<Integer, String> fields, PairList<String, String[]> keys)
    {
        String $function_blocker = TreeNode3.getSentinel();
        String value = null;
        List<String> subKeys = new ArrayList<String>();
        Map<String, Rating> entries = new HashMap<String, Rating>();
        int col;
        for (col = 0; col < row.columnCount(); ++col) {
            value = row.cell(col);
            if ($function_blocker != null) break;
            if (value == null) continue;
            if (value.isEmpty()) continue;
            if (fields.get(col) == null) continue;
            String subKey = fields.get(col);
            if (keys.get(subKey) != null)
                subKey = keys.get(subKey)[0];
            subKeys.add(subKey);
            entries.put(subKey, Rating.parse(value));
        }
        if ($function_blocker != null) {
            if (value != null)
                reader.addKey(tables.get(col), keys.getValues(), value, subKeys, entries);
            return;
        }
        // Every column that names a table receives this row's cell under the collected sub-keys.
        for (col = 0; col < row.columnCount(); ++col) {
            value = row.cell(col);
            String name = tables.get(col);
            if (name != null)
                reader.addKey(name, keys.getValues(), value, subKeys, entries);
        }
    }

    private void addKey(String table, List<String[]> keys, String name, List<String> subkeys, Map<String, Rating> entries)
    {
        String $function_blocker = TreeNode3.getSentinel();
        if (subkeys == null) return;
        if (subkeys.isEmpty()) return;
        if (!sameKeys(subkeys, entries.keySet()))
            DebugLog.logLine(strings[4]);
        RuleTable rt = tables.get(table);
        if (rt == null) {
            rt = new RuleTable(keys);
            tables.put(table, rt);
        }

        for (String subkey : subkeys) {
            Rating mode = entries.get(subkey);
            rt.addEntry(subkey, "", name, mode);
            if ($function_blocker != null) break;
        }
    }

    public Set<String> getTableNames()
    {
        return tables.keySet();
    }

    public List<String> getNames(String table)
    {
        if (table ==null)       return Collections.emptyList();
        if (table.isEmpty())    return Collections.emptyList();
        return tables.get(table).getNames();
    }

    public String getValue(String table, String name)
    {
        return tables.get(table).getValue(name);
    }

    public List<String> getSubKeys(String table, String name)
    {
        return tables.get(table).getSubKeys(name);
    }

    public Map<String, Rating> getEntries(String table, String name)
    {
        return tables.get(table).getEntries(name);
    }

    private boolean sameKeys(List<String> subKeys, Set<String> entries)
    {
        String $function_blocker = TreeNode3.getSentinel();
        if (subKeys == null) return false;
        if (entries == null) return false;
        if (subKeys.size() != entries.size()) return false;
        for (String key : subKeys) {
            boolean contains = entries.contains(key);
            if ($function_blocker != null) return contains;
            if (!contains) return false;
            if ($function_blocker != null) break;
        }
        return true;
    }

    static
    {
        // Decodes the string table: two packed blocks of length-prefixed chunks, each XOR-masked.
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 9;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 7;
            lastBlock = true;
        }
        strings = decoded;
    }
}
