/*
 * Keeps a static registry of indexed entries built from a node tree: a fixed-size array of
 * per-index entries, a list of top-level items, a map by name key, a map by path and a lazily
 * built flat list. init or load fill it; both run loadDefaults to populate the array, then add the
 * node's matching children as top-level items, each registered under its path. The element names
 * and format strings they use come from a table built once when the class initializes. Lookups
 * read the path map first and fall back to scanning the array; createItem adds further entries to
 * the path map only.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceRegistry {

    /**
     * Static initializers run in textual order, so this table must be declared before rootKey and
     * every other field that reads it.
     */
    private static final String[] strings = decodeStrings();

    public static final String rootKey = Messages.get(strings[4], TextStyle.Upper);

    /**
     * The array length is fixed by Bounds2.getCount(), and loadDefaults clamps every index it
     * reads into this range.
     */
    private static final Comment[] items = new Comment[Bounds2.getCount()];
    private static final List<Comment> itemList = new ArrayList<>();
    private static final Map<String, Comment> itemsByName = new HashMap<>();

    /**
     * Cache for getVisibleItems; load and addItem clear it so the next call rebuilds it.
     */
    private static final List<Comment> flatItems = new ArrayList<>();
    /**
     * Shared by register and createItem; registering again under the same path replaces the
     * earlier entry.
     */
    private static final Map<String, Comment> itemsByPath = new HashMap<>();

    /**
     * Set by init and read by createItem; while it is null, createItem falls back to a formatted
     * label.
     */
    private static LayeredProperties nameResolver;

    private static String[] decodeStrings() {
        // Slots are prefilled with empty strings so any slot no block reaches is empty, not null.
        String[] table = new String[13];
        java.util.Arrays.fill(table, "");
        int count = unpackBlock(table, 0, "", 5, 8);
        // The second block starts at the index the first block returned, so the two blocks fill
        // one contiguous run of the table.
        unpackBlock(table, count, "", 26, 123);
        return table;
    }

    // Each entry of a block is preceded by a length character, except the first one
    private static int unpackBlock(String[] table, int count, String packed, int firstLength, int key) {
        // The first entry has firstLength characters, and each later entry's length is the char
        // code just before it; for example, with firstLength 5, entry one is chars 0 to 4, char 5
        // gives the next length L, and the next entry is chars 6 to 5 + L. The return value is the
        // next free table index, and an empty packed string adds nothing.
        int length = packed.length();
        int entryLength = firstLength;
        int pos = 0;
        while (true) {
            if (length == 0) return count;
            table[count++] = decode(packed.substring(pos, pos + entryLength), key);
            pos += entryLength;
            if (pos >= length) {
                return count;
            }
            entryLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        // Each char is XORed with key ^ mask, where mask cycles through seven values by position;
        // with key 8 at position 0 the char is XORed with 8 ^ 9, which is 1.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // intern makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    private static void loadDefaults(Node node) {
        int flag = Category3.getFlag();
        // Every slot first gets a generated entry keyed by its index string; a nonzero flag stops
        // after slot 0.
        for (int i = 0; i < items.length; i = 1 + i) {
            final String num = String.valueOf(i);
            final String N = String.format(
                strings[9], Messages.get(strings[0], TextStyle.Sentence), i);
            Comment type = new Comment(num, N, null, i);
            putItem(i, type);
            if (flag != 0)
                break;
        }
        // Child elements then override single slots: an index attribute below 0 becomes 0, and one
        // past the end becomes the last slot, so with a count of 10 an index of 12 lands in slot
        // 9.
        for (Node node2 : node.getChildElementsByName(strings[5])) {
            int i = node2.getIntAttr(strings[7], 0);
            if (i < 0)
                i = 0;
            if (i >= Bounds2.getCount())
                i = Bounds2.getCount() - 1;

            String[] entry = splitEntry(node2.outerHtml());
            String nameKey = entry[0];
            // A missing key falls back to the index string, so the overriding entry keeps the same
            // key as the default it replaces.
            if (StringJoin.isNullOrEmpty(nameKey))
                nameKey = String.valueOf(i);
            String namePart = entry[1];
            Comment type = new Comment(nameKey, namePart, null, i);
            putItem(i, type);
            itemsByName.put(nameKey, items[i]);
            if (flag != 0)
                break;
        }
    }

    private static void putItem(int index, Comment type) {
        items[index] = type;
        boolean isEmptyName = type.toString().equalsIgnoreCase("");
        if (isEmptyName)
            DebugLog.logLabeled(strings[11], type);
        // Registering under the index string is what lets findItem("3") return slot 3.
        register("" + index, type);
    }

    private static String[] splitEntry(String raw) {
        raw = raw.trim();
        String nameKey = "";
        String namePart = raw;
        // "[k] rest" yields {"k", "rest"}; without a leading bracket the key is empty. An empty or
        // blank input makes charAt(0) throw, outside the try.
        if (raw.charAt(0) == '[') {
            try {
                // With no ']' indexOf gives -1, substring throws, and the catch leaves the
                // defaults.
                final int rb = raw.indexOf(']');
                nameKey = raw.substring(1, rb).trim();
                namePart = raw.substring(rb + 1).trim();
            } catch (Exception e) {
                // no closing bracket: the whole entry stays the name part
            }
        }
        return new String[] {nameKey, namePart};
    }

    public static String nameAt(int i) {
        // A null slot or an out-of-range index throws inside the try, so the index string is
        // returned instead.
        try {
            return items[i].getLabel();
        } catch (Exception e) {
        }
        return String.valueOf(i);
    }

    public static void init(Node root, LayeredProperties nameResolverRef) {
        int flag = Category3.getFlag();
        // The resolver is stored even when root is null and nothing else is loaded.
        nameResolver = nameResolverRef;
        if (root == null)
            return;
        Node node = root.findElementByName(strings[3]);
        if (node == null) {
            node = root.findElementByName(strings[4]);
        }
        if (node == null) {
            return;
        }
        loadDefaults(node);
        // Unlike load, these items are appended without clearing earlier ones.
        List<Node> itemsNodes = node.getChildElementsByNames(new String[] {strings[10], strings[2]});
        for (Node child : itemsNodes) {
            Comment item = new Comment(null, child, nameResolverRef);
            itemList.add(item);
            register(item.getPath(), item);
            if (flag != 0)
                break;
        }
    }

    public static void load(Node root) {
        int flag = Category3.getFlag();
        Node node = null;
        // Any exception here, such as a null result from the fallback lookup, leaves node null,
        // and the registry is left unchanged.
        try {
            node = root.findElementByName(strings[8]);
            if (node == null) {
                node = root.findElementByName(strings[12]).getChild(strings[4]);
            }
        } catch (Exception e) {
        }

        if (node == null) {
            return;
        }
        // The name map is not cleared, so name keys from earlier loads stay reachable.
        itemList.clear();
        itemsByPath.clear();
        flatItems.clear();
        loadDefaults(node);
        List<Node> itemsNodes = node.getChildElementsByName(strings[6]);
        for (Node child : itemsNodes) {
            Comment item = Comment.fromNode(null, child);
            if (item != null) {
                itemList.add(item);
                register(item.getPath(), item);
            }
            if (flag != 0)
                break;
        }
    }

    static void register(String path, Comment item) {
        itemsByPath.put(path, item);
        // Setting the path on the item keeps its own path equal to its map key.
        item.setPath(path);
    }

    public static List<Comment> getItems() {
        return itemList;
    }

    public static List<Comment> getVisibleItems() {
        int flag = Category3.getFlag();
        // The cache is rebuilt only while empty, so items added to itemList by other means appear
        // only after load or addItem clears it.
        if (flatItems.isEmpty()) {
            for (Comment item : itemList) {
                item.flattenInto(flatItems);
                if (flag != 0)
                    break;
            }
        }
        return flatItems;
    }

    public static Comment findItem(String name) {
        int flag = Category3.getFlag();
        if (name == null)
            return null;

        String trimmed = name.trim();
        if (trimmed.isEmpty())
            return null;
        // The trimmed name is tried as an exact path first, then matched case-insensitively
        // against each array slot's path.
        Comment result = itemsByPath.get(trimmed);
        if (result != null)
            return result;
        for (Comment item : items) {
            if (item.getPath().equalsIgnoreCase(trimmed))
                return item;
            if (flag != 0)
                break;
        }
        return null;
    }

    public static Comment itemAt(int i) {
        try {
            return items[i];
        } catch (Exception e) {
        }
        return null;
    }

    public static Comment getItemByName(String nameKey) {
        return itemsByName.get(nameKey);
    }

    public static Comment findItemByPath(String path) {
        int flag = Category3.getFlagCode();
        // When the flag code is nonzero, a miss drops the last dotted segment and retries, so
        // "a.b.c" tries "a.b", then "a", and stops once no dot remains past index 0.
        while (path != null && (!path.isEmpty())) {
            Comment item = itemsByPath.get(path);
            if (item != null)
                return item;
            int dot = path.lastIndexOf('.');
            if (dot <= 0 && flag != 0)
                break;
            path = path.substring(0, dot);
            if (flag == 0)
                break;
        }
        return null;
    }

    public static void addItem(Comment parent, Comment item) {
        final String path = item.getPath();
        int flag = Category3.getFlagCode();
        // The item is registered under the path it already carries; clearing flatItems afterward
        // makes the visible list include it.
        register(path, item);
        if (parent == null) {
            itemList.add(item);
            if (flag == 0)
                parent.addChild(item);
        } else {
            parent.addChild(item);
        }

        flatItems.clear();
    }

    public static int findLastIndexIn(Collection<Comment> items) {
        int flag = Category3.getFlag();
        int lastIndex = -1;
        int start = 0;
        // With a zero flag, this pass takes the largest getIndex() in the collection, and -1 is
        // the result for an empty collection.
        for (Comment item : items) {
            int max = Math.max(lastIndex, item.getIndex());
            if (flag != 0) {
                start = max;
                break;
            }
            lastIndex = max;
        }
        for (int i = start; i < ChoiceRegistry.items.length; i = 1 + i) {
            final Comment item = ChoiceRegistry.items[i];
            boolean inItems = items.contains(item);
            if (flag != 0)
                return inItems ? 1 : 0;
            if (inItems) {
                // A match in the array overrides the maximum, so the result is the index of the
                // highest array slot whose entry is in the collection, if any.
                lastIndex = item.getIndex();
            }
            if (flag != 0)
                break;
        }
        return lastIndex;
    }

    public static boolean containsItem(Comment content) {
        int flag = Category3.getFlag();

        // The scan uses equals and stops at the first match; with a nonzero flag only slot 0 is
        // compared.
        for (Comment item : items) {
            boolean contains = item.equals(content);
            if (flag != 0)
                return contains;
            if (contains)
                return true;

            if (flag != 0)
                break;
        }
        return false;
    }

    static MemberNode2 createItem(String path, int value) {
        String label = null;
        // The label comes from the resolver by path, or else from the format message; the owner is
        // the array slot at value, or null when value is out of range.
        if (nameResolver != null) {
            label = nameResolver.getOrDefault(path, null);
        }
        if (label == null) {
            label = Messages.format(strings[1], path);
        }
        Comment owner = ChoiceRegistry.itemAt(value);
        MemberNode2 member = new MemberNode2(path, label, owner, value);
        // The member is added only to the path map, not to itemList or flatItems.
        itemsByPath.put(path, member);
        return member;
    }

}
