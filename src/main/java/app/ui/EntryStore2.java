package app.ui;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EntryStore2 {

    private static final String[] strings;

    private final Project context;
    private final Map<String, ItemData> entries;

    public EntryStore2(Project ctx) {
        entries = new TreeMap<>();
        context = ctx;
    }

    public Collection<String> keys() {
        return entries.keySet();
    }

    public void add(String key) {
        entries.put(key, null);
    }

    public void rename(String oldKey, String newKey) {
        ItemData val = entries.get(oldKey);
        entries.remove(oldKey);
        entries.put(newKey, val);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void put(String key, ItemData val) {
        entries.put(key, val);
    }

    public ItemData get(String key) {
        return entries.get(key);
    }
    
    public void writeEntries(CompactDocumentWriter writer, boolean clean)
    {
        Map<String, String> asHtml = collectValues(clean);
        for (String key : asHtml.keySet())
        {
            writer.beginGroup(strings[0]);
            writer.setValue(strings[9], key);
            writer.closeSection(asHtml.get(key));
            writer.writeComment(strings[0]);
        }
    }
    
    public void readEntries(Node parent)
    {
        for (Node child : parent.getChildElementsByName(strings[2]))
        {
            try
            {
                String key = child.getAttr(strings[5]);
                if (key == null || key.isEmpty())
                {
                    continue;
                }
                ItemData itemData = new ItemData(context);
                itemData.load(child.outerHtml());
                entries.put(key, itemData);
            }
            catch (Exception ex)
            {
                DebugLog.logException(ex);
            }
        }
    }
    
    public Map<String, String> collectValues(boolean clean)
    {
        Map<String, String> asHtml = new HashMap<>();
        for (String key : entries.keySet())
        {
            asHtml.put(key, entries.get(key) == null ? "" : entries.get(key).toHtml(clean));
        }
        return asHtml;
    }

    public void createEntry(String key, String text) {
        try {
            ItemData itemData = new ItemData(context);
            itemData.setText(text);
            itemData.update();
            entries.put(key, itemData);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public void addToEntry(String key, String text) {
        try {
            ItemData itemData = entries.get(key);
            if (itemData == null) {
                itemData = new ItemData(context);
                entries.put(key, itemData);
            }
            itemData.appendText(text);
            itemData.update();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public void saveToDatabase(BatchStatement writer) throws SQLException {
        for (String key : entries.keySet()) {
            ItemData data = entries.get(key);
            if (data == null) {
                continue;
            }
            for (ModelNode node : data.getNodes()) {
                writer.setString(strings[7], String.format(strings[3], key));
                writer.setString(strings[6], String.format(strings[8], node.getId(), data.getLeft(node), data.getTop(node), data.getWidth(node), data.getHeight(node)));
                writer.queueBatch();

                for (ModelNode other : data.getLinkedNodes(node)) {
                    writer.setString(strings[1], String.format(strings[4], node.getId(), other.getId()));
                    writer.queueBatch();
                }
            }
        }
    }
static {
    String[] tmp = new String[10];
    java.util.Arrays.fill(tmp, "");
    int idx = 0;
    // each packed string holds groups, every later group prefixed by its length
    String[] packed = { "", "" };
    char[] firstLengths = { '\u000b', '\u000e' };
    int[] keys = { 102, 126 };
    int[] mask = { 7, 2, 86, 53, 87, 11, 53 };
    for (int part = 0; part < packed.length; part++) {
        String str = packed[part];
        char groupLength = firstLengths[part];
        int outer = -1;
        while (true) {
            if (str.isEmpty()) break;
            outer++;
            if (str.isEmpty()) break;
            String group = str.substring(outer, outer + groupLength);
            char[] chars = group.toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            tmp[idx++] = (new String(chars)).intern();
            outer += groupLength;
            if (outer >= str.length()) {
                break;
            }
            groupLength = str.charAt(outer);
        }
    }
    
    strings = tmp;
}
}
