/*
 * Keeps a parent loader, a key and a tree item, and store() passes a rating for that item to the
 * clock from SchemaLoader.modelOf(parent). The target is chosen by what the item exposes: its node
 * first, then its delegate, and otherwise it only logs the item under the decoded label.
 */
package app.ui;

class CacheEntryWriter {
    final SchemaLoader parent;
    Category3 cacheKey;
    TreeItem4 entry;
    /**
     * Set once in the static initializer and read only by the fallback branch of store.
     */
    private static final String logTag;

    // Decodes the XOR-masked log label.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (86 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    CacheEntryWriter(SchemaLoader parent, Category3 k, TreeItem4 value) {
        this.parent = parent;
        this.cacheKey = k;
        this.entry = value;
    }

    /**
     * The node wins when both node and delegate are present, so setNodeRating runs only when
     * getNode returns null. When neither is present, nothing is rated.
     */
    public void store(Page context, Rating rank) {
        Item2 node = entry.getNode();
        TreeItem5 link = entry.getDelegate();
        if (node != null) {
            SchemaLoader.modelOf(parent).getClock().setRating(node, cacheKey, context, rank);
        } else if (link != null) {
            SchemaLoader.modelOf(parent).getClock().setNodeRating(link, cacheKey, context, rank);
        } else {
            DebugLog.logLabeled(logTag, entry);
        }
    }
}
