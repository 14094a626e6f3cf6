package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Index of the category summary tree by resource type.
 *
 * <p>Maintains an auxiliary HashMap from ResourceNode to the
 * corresponding {@link SummaryTree} node, caching the results
 * of recursive tree searches.</p>
 */
class SummaryIndex {

    private final SummaryTree root;

    private boolean dirty = false;

    private Map<ResourceNode, SummaryTree> nodeCache;

    SummaryIndex() {
        this.root = new SummaryTree(null);
    }

    /**
     * Ensures the propagated index is up to date.
     * Unless already done since the last change, calls
     * {@link SummaryTree#propagate()} and resets the auxiliary
     * type-node index.
     */
    void ensureBuilt() {
        if (dirty) return;
        DebugLog.logLine(MESSAGE);
        dirty = true;
        root.propagate();

        // Reset the auxiliary index
        nodeCache = new HashMap<>();
    }

    public SummaryTree getNode(ResourceNode node) {
        SummaryTree n = nodeCache.get(node);
        if (n != null) return n;
        n = root.findNode(node);
        nodeCache.put(node, n);
        return n;
    }

    public void putSummary(ResourceNode node, Category key, double weight, Context context, int[] indices, boolean override) {
        SummaryTree tree = root.findNode(node);
        tree.putSummary(key, weight, context, indices, override);
        dirty = false;
    }

    void removeNode(ResourceNode type) {
        root.removeNode(type);
        dirty = false;
    }

    public void addNode(ResourceNode type) {
        root.getOrAddNode(type);
        dirty = false;
    }

    public void collectNodes(Set<ResourceNode> result) {
        ensureBuilt();
        root.collectNodes(result);
    }

    public void collectNodesFor(Set<ResourceNode> result, Category categoryFilter) {
        ensureBuilt();
        root.collectNodesFor(result, categoryFilter);
    }

    public int countNodes() {
        return root.countDescendants();
    }

    private static final String MESSAGE;
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0: mask = 84; break;
                case 1: mask = 59; break;
                case 2: mask = 2; break;
                case 3: mask = 45; break;
                case 4: mask = 126; break;
                case 5: mask = 38; break;
                default: mask = 44; break;
            }
            chars[j] = (char) (chars[j] ^ (58 ^ mask));
        }
        MESSAGE = new String(chars).intern();
    }
}
