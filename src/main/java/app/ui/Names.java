package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Names
{
    private static final String[] strings;
    private static final Map<String, RuleTable> tables;

    public static void loadFile(File file)
    {
        if (file == null) return;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            DialogReporter.showFileError(strings[2], file);
            return;
        }
        if (file.getName().endsWith(strings[3]))
            parseRules(file);
    }

    private static void parseRules(File file)
    {
        String $function_blocker = TreeNode3.getSentinel();
        try {
            Node root = TreeLoader.loadFile(file);
            if (root == null) return;
            List<Node> tables = root.getChildElementsByName(strings[1]);
            for (Node table : tables) {
                if ($function_blocker != null) break;
                List<Node> rules = table.getChildElementsByName(strings[5]);
                for (Node rule : rules) {
                    boolean skip = rule.getBooleanAttrOr(strings[0], false);
                    if ($function_blocker != null) break;
                    if (skip) continue;

                    String name = getChildText(rule, strings[7]);
                    if (name == null) continue;
                    if (name.isEmpty()) continue;

                    String value = getChildText(rule, strings[9]);
                    if (value == null)
                        value = "";

                    PairList<String, String[]> subtable = readEntries(rule);

                    String filename = getChildText(rule, strings[8]);
                    if (filename == null) continue;
                    if (filename.isEmpty()) continue;

                    File dbFile = new File(file.getParentFile(), filename);
                    RuleFileReader reader = RuleFileReader.readFile(dbFile, subtable);
                    register(name, value, reader);
                    if ($function_blocker != null) break;
                }
                if ($function_blocker != null) break;
            }
        }
        catch (IOException ex1) { DialogReporter.reportException(strings[5], ex1); }
        catch (ParseException2 ex2) { DialogReporter.reportError(strings[5], ex2); }
        catch (Exception ex) { DialogReporter.reportError(strings[5], ex); }
    }

    private static PairList<String, String[]> readEntries(Node rule)
    {
        PairList<String, String[]> result = new PairList<>();
        String $function_blocker = TreeNode3.getSentinel();
        Iterator it = rule.getChildElementsByName(strings[4]).iterator();
        do {
            if (!it.hasNext()) break;
            Node field = (Node)it.next();
            String value = field.getAttr(strings[6]);
            if (value == null || value.isEmpty() && $function_blocker == null) continue;
            String[] label = splitBracketed(field.outerHtml());
            if (!label[0].isEmpty() && !label[1].isEmpty())
                result.put(value, label);
            if ($function_blocker != null) break;
        } while (true);
        return result;
    }

    private static String getChildText(Node parent, String name)
    {
        Node child = parent.findElementByName(name);
        return child.outerHtml();
    }

    // Splits "[label] text" into { label, text }; without a leading bracket the label is empty.
    private static String[] splitBracketed(String text)
    {
        text = text.trim();
        String[] result = new String[] { "", text };
        if (text.isEmpty() || (int)text.charAt(0) != 91) return result;
        try {
            int pos = text.indexOf(']');
            result[0] = text.substring(1, pos).trim();
            result[1] = text.substring(pos + 1).trim();
        } catch (Exception x) {
        }
        return result;
    }

    public static void register(String mindex, String title, RuleFileReader reader)
    {
        String $function_blocker = TreeNode3.getSentinel();
        if (reader == null) return;
        for (String code : reader.getTableNames()) {
            RuleTable table = tables.get(code);
            if (table == null) {
                table = new RuleTable();
                tables.put(code, table);
            }
            boolean stoppedEarly = false;
            for (String value : reader.getNames(code)) {
                table.addEntries(value, reader.getValue(code, value), reader.getSubKeys(code, value), reader.getEntries(code, value));
                if ($function_blocker != null) {
                    stoppedEarly = true;
                    break;
                }
            }
            if ($function_blocker != null && !stoppedEarly) return;
        }
    }

    public static List<String> getNames(String table)
    {
        try { return tables.get(table).getNames(); }
        catch (Exception x) { }
        return Collections.emptyList();
    }

    public static String getValue(String table, String key)
    {
        try {
            if (table == null || table.isEmpty()) return "";
            if (key == null || key.isEmpty()) return "";
            return tables.get(table).getValue(key);
        }
        catch (Exception x) { }
        return "";
    }

    public static List<String> getSubKeys(String table, String key)
    {
        try {
            if (table == null || table.isEmpty()) return Collections.emptyList();
            if (key == null || key.isEmpty()) return getNames(table);
            return tables.get(table).getSubKeys(key);
        }
        catch (Exception x) { }
        return Collections.emptyList();
    }

    public static boolean hasTable(String table)
    {
        return tables.get(table) != null;
    }

    public static RuleTable getTable(String table)
    {
        return tables.get(table);
    }

    public static String aliasOf(TreeNode3 node)
    {
        return String.valueOf(node.getOptions().keySet());
    }

    public static String tagOf(TreeNode3 node)
    {
        return String.valueOf(node.getRelations());
    }

    public static String keywordOf(TreeNode3 node)
    {
        return String.valueOf(node.getPriorities());
    }

    public static TreeItem5 create(DocumentModel model, String key, String label, String text, String detail, String note)
    {
        if (key == null) return null;
        TreeItem5 item = new TreeItem5(model, key, DocTagKind.Control);
        item.setLabel(label);
        return item;
    }

    public static void register(TreeItem5 profile)
    {
        profile.getModel().putItem(profile.getName(), profile);
    }

    public static void persist(TreeItem5 profile)
    {
        Project owner = profile.getModel().getOwner();
        if (owner != null) owner.markDirty();
    }

    static
    {
        // Decodes the string table: two packed blocks of length-prefixed chunks, each XOR-masked.
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 15;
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
                        mask = 64;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 99;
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
            chunkLength = '\u0004';
            pos = -1;
            key = 68;
            lastBlock = true;
        }
        strings = decoded;
        tables = new HashMap<>();
    }
}
