package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceTree {

    private static Map<String,ResourceTree> registry;

    public static boolean hasValue(String key) {
        try {
            return registry.get(key).getLabel().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
    public static ResourceTree lookup(String key) throws MissingFileException {
        if(!registry.containsKey(key)) throw new MissingFileException(key);
        return registry.get(key);
    }

    private String label;
    private List<String> rootKeys = Collections.emptyList();

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> descriptions = new HashMap<>();
    private final Map<String, String> tooltips = new HashMap<>();
    private final Set<String> flagged = new HashSet<>();
    private final Map<String, List<String>> children = new HashMap<>();

    private ResourceTree(String filename) {
        try {
            String path = Messages.normalizePath(filename);
            File f = new File(path);
            if (!f.isAbsolute()) f = new File(Messages.defaultDirectory(), path);
            JsonNode root = JsonParser.parseFile(f);
            if (root == null) return;
            String rootKey = root.getString(strings[3]);
            loadNode("", root);
            values.put(rootKey, root.getString(strings[5]));
            label = root.getString(strings[12], strings[15]);
            rootKeys = getChildren(rootKey);
        } catch(Exception x) { DialogReporter.reportException(filename,x); }
    }

    public boolean hasKey(String key) { return values.containsKey(key); }

    private String loadNode(String parentKey, JsonNode node) {
        String key = node.getString(strings[6]);
        if(key == null || key.isEmpty()) key = "" + values.size();
        if(key.startsWith("")) key = parentKey + key;
        if(values.containsKey(key)) ReportLog.logWithMenuUpdate(LogLevel.WARNING,strings[13] + key);
        String value = node.getString(strings[12]);
        if(value != null) values.put(key, value);
        String description = node.getString(strings[14]);
        if(description != null) descriptions.put(key, description);
        String tooltip = node.getString(strings[2]);
        if(tooltip != null) tooltips.put(key, tooltip);
        if(node.getBoolean(strings[0], false)) flagged.add(key);

        List<String> childKeys = new ArrayList<>();
        children.put(key, childKeys);
        for (JsonNode child : node.getNodeList(strings[1])) {
            String childKey = loadNode(key, child);
            if (childKey != null) childKeys.add(childKey);
        }
        return key;
    }

    public String getLabel() { return this.label; }

    public String getValue(String key) {
        String s = values.get(key);
        return s == null ? "" : s;
    }

    public String getDescription(String key) { return descriptions.get(key); }
    public String getTooltip(String key) { return tooltips.get(key); }
    public boolean isFlagged(String key) { return flagged.contains(key); }
    public List<String> getRootKeys() { return rootKeys; }

    public List<String> getChildren(String key) {
        List<String> result = children.get(key);
        return result == null ? Collections.emptyList() : result;
    }

    public int getDepth(String key) {
        List<String> kids = getChildren(key);
        if (kids.isEmpty()) return 0;
        int max = 0;
        for (String k : kids) max = Math.max(max, 1 + getDepth(k));
        return max;
    }

    public List<String> getLeaves() {
        List<String> result = new ArrayList<>();
        for (String key : getRootKeys()) collectLeaves(result, key);
        return result;
    }

    private void collectLeaves(List<String> result, String key) {
        if (getDepth(key) == 1) result.add(key);
        for (String child : getChildren(key)) collectLeaves(result, child);
    }

    public String getDisplayValue(String key) {
        String desc = getDescription(key);
        if (desc != null && desc.length() > 0) return desc;
        return getValue(key);
    }

    public boolean hasNoRoots() {
        return rootKeys.isEmpty();
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 35;
        boolean secondPart = false;
        while (true) {
            if (dataLength == 0) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 7; break;
                    case 1: mask = 102; break;
                    case 2: mask = 96; break;
                    case 3: mask = 124; break;
                    case 4: mask = 28; break;
                    case 5: mask = 34; break;
                    default: mask = 103; break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0011';
            pos = -1;
            key = 55;
            secondPart = true;
        }
        strings = decoded;
    }

    static {
        registry = new HashMap<>();
        if(Messages.isEnabled(strings[11])) registry.put(strings[16], new ResourceTree(strings[16]));
        if(Messages.isEnabled(strings[8])) registry.put(strings[17], new ResourceTree(strings[17]));
        if(Messages.isEnabled(strings[4])) registry.put(strings[9], new ResourceTree(strings[9]));
        if(Messages.isEnabled(strings[7])) registry.put(strings[10], new ResourceTree(strings[10]));
    }
}
