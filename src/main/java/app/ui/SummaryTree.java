/*
 * Keeps a tree of resource types that follows each type's parent chain, with category summaries
 * attached to its nodes. Nodes are created on demand by getOrAddNode, which also creates any
 * missing ancestors, and findNode returns the deepest existing node on a type's chain. Summaries
 * are written only to each node's own map; propagate then pushes them top-down, leaving each node
 * a propagated map of its own values merged over its ancestors' values. isApplicable and
 * collectNodesFor read only the propagated maps, so their results follow the last propagate call,
 * not later putSummary calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hierarchical category summary tree. Each node holds direct summaries
 * and propagated summaries (its own merged with those inherited from
 * its ancestors via {@link #propagate()}).
 */
public class SummaryTree {

    /**
     * Resource type this node stands for; the root is built with a null type, and toString then
     * gives an empty name.
     */
    private final ResourceNode type;
    /**
     * Stays null until the first child is added, and every traversal treats a null list as a leaf.
     */
    private List<SummaryTree> children;

    /** Summaries set directly on this node. */
    private final Map<Category, WeightedSummary> summaries = new HashMap<>();

    /** Propagated summaries: own merged with those inherited from ancestors. */
    private final Map<Category, WeightedSummary> propagated = new HashMap<>();

    /**
     * Answers of isApplicable for this subtree, keyed by filter; cleared each time propagateFrom
     * recomputes this node.
     */
    private Map<Category, Boolean> cache = new HashMap<>();

    SummaryTree(ResourceNode type) {
        this.type = type;
    }

    public SummaryTree findNode(ResourceNode v) {
        if (v == null) return null;
        return findNodeRecursive(v);
    }

    /**
     * Descends through the child whose type is v or an ancestor of v, and stops at the deepest
     * node found. For example, with root → A → B and v a descendant of B that has no node, the
     * result is B's node, not null.
     */
    private SummaryTree findNodeRecursive(ResourceNode v) {
        if (children == null) return this;

        for (SummaryTree c: children) {
            if (c.type == v) return c;
            if (v.isDescendantOf(c.type))
                return c.findNodeRecursive(v);
        }
        return this;
    }

    public SummaryTree getOrAddNode(ResourceNode v) {
        if (v == null) return null;
        return addNodeRecursive(v);
    }

    /**
     * Walks down the same way as findNodeRecursive. If no child's type is v or an ancestor of v,
     * it creates the missing node directly below this one and continues from there.
     */
    private SummaryTree addNodeRecursive(ResourceNode v) {
        if (this.type == v) return this;

        if (children != null) {
            for (SummaryTree c: children) {
                if (c.type == v) return c;
                if (v.isDescendantOf(c.type))
                    return c.addNodeRecursive(v);
            }
        } else {
            children = new ArrayList<>();
        }

        // Climbs from v to the ancestor whose parent is this node's type. From the root, with the
        // chain C → B → A → null, this stops at A. The recursion below then creates B under A and
        // C under B, one level per call.
        ResourceNode over = v;
        if (over == null)
            DebugLog.logLabeled(MESSAGES[0], MESSAGES[2]);
        while (over.getParent() != this.type) {
            over = over.getParent();
            if (over == null)
                DebugLog.logLabeled(MESSAGES[1], MESSAGES[3]);
        }

        SummaryTree newNode = new SummaryTree(over);
        children.add(newNode);
        // The new node is either v itself, which returns at once, or an ancestor of v, which adds
        // the next level down.
        return newNode.addNodeRecursive(v);
    }

    @Override
    public String toString() {
        return (type == null) ? "" : type.getPrimaryName();
    }

    /**
     * Creates the category's summary the first time it is set here, then updates it in place. The
     * propagated maps do not change until propagate runs again.
     */
    public void putSummary(Category k, double weight, Context context, int[] indices, boolean override) {
        WeightedSummary s = summaries.get(k);

        if (s == null) {
            s = new WeightedSummary(type, k);
            summaries.put(k, s);
        }
        s.update(weight, context, indices, override);
    }

    /**
     * Pushes this node's own summaries down to each child, which merges
     * them with its own and passes the result on to its children.
     */
    void propagate() {
        // Seeds the pass with the root's own summaries, so the root's own propagated map is never
        // filled.
        if (children == null) return;

        for (SummaryTree child : children) {
            child.propagateFrom(summaries);
        }
    }

    private void propagateFrom(Map<Category, WeightedSummary> parentValues) {
        // Both are rebuilt in full, so a category removed above no longer shows up here, and
        // cached isApplicable answers do not outlive the data they were based on.
        propagated.clear();
        cache.clear();

        // Merge the inherited values with this node's own
        Set<Category> keys = new HashSet<>(parentValues.keySet());
        keys.addAll(summaries.keySet());

        for (Category key : keys) {
            WeightedSummary childSum = summaries.get(key);
            // A null result, for example from a child weight of 0, leaves the category out of this
            // node and out of what its children inherit.
            WeightedSummary merged = WeightedSummary.merge(parentValues.get(key), childSum);
            if (merged != null) {
                propagated.put(key, merged);
            }
        }

        if (children == null) return;
        for (SummaryTree child : children) {
            // Children receive the merged map, so an ancestor's value reaches every level below
            // unless a node's own summary replaces it.
            child.propagateFrom(propagated);
        }
    }

    Map<Category, WeightedSummary> getPropagated() { return propagated; }

    public void removeNode(ResourceNode v) {
        // Follows only one branch. It removes the first child whose type equals v, together with
        // its whole subtree, or else recurses into the first child whose type is an ancestor of v.
        if (v == null || children == null) return;

        SummaryTree toRemove = null;
        for (SummaryTree c: children) {
            if (c.type.equals(v)) {
                toRemove = c;
                break;
            }
            if (v.isDescendantOf(c.type)) {
                c.removeNode(v);
                break;
            }
        }
        if (toRemove != null)
            children.remove(toRemove);
    }

    /** True if any node in this tree has a propagated summary matching the given category filter. */
    public boolean isApplicable(Category categoryFilter) {
        // A cached answer is returned until the next propagate pass clears this node's cache.
        Boolean value = cache.get(categoryFilter);
        if (value != null) return value;

        // Matches through covers, so a broader filter can match narrower categories.
        for (Category cat : propagated.keySet()) {
            if (categoryFilter.covers(cat))
                return cacheResult(categoryFilter, true);
        }

        if (children == null) return cacheResult(categoryFilter, false);
        for (SummaryTree child: children) {
            if (child.isApplicable(categoryFilter))
                return cacheResult(categoryFilter, true);
        }
        return cacheResult(categoryFilter, false);
    }

    private boolean cacheResult(Category categoryFilter, boolean value) {
        cache.put(categoryFilter, value);
        return value;
    }

    public void collectNodes(Set<ResourceNode> result) {
        if (type != null) result.add(type);
        if (children == null) return;
        for (SummaryTree child: children) {
            child.collectNodes(result);
        }
    }

    public void collectNodesFor(Set<ResourceNode> result, Category categoryFilter) {
        // Needs the exact category as a propagated key, unlike the covers test in isApplicable.
        if (type != null && propagated.containsKey(categoryFilter)) {
            result.add(type);
        }
        if (children == null) return;
        for (SummaryTree child: children) {
            child.collectNodesFor(result, categoryFilter);
        }
    }

    public int countDescendants() {
        int r = propagated.size();
        if (children == null) return 0;
        for (SummaryTree c: children) {
            r += children.size();
        }
        return r;
    }

    /**
     * Log texts used by addNodeRecursive, built once from a packed string read in two parts. Each
     * part has its own first chunk length and XOR offset.
     */
    private static final String[] MESSAGES;
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 26;
        int offset = 125;
        boolean secondPart = false;
        int pos = -1;
        // two packed parts; every chunk after the first of a part is preceded by its length
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 107; break;
                    case 1: mask = 91; break;
                    case 2: mask = 79; break;
                    case 3: mask = 85; break;
                    case 4: mask = 30; break;
                    case 5: mask = 4; break;
                    default: mask = 57; break;
                }
                chars[j] = (char) (chars[j] ^ (offset ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 9;
            offset = 97;
            pos = -1;
        }
        MESSAGES = decoded;
    }
}
