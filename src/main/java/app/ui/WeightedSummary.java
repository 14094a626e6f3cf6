/*
 * Holds one category's summary for a resource type: a weight, a context, one index per registry
 * entry (negative meaning no match) and optional scores. merge builds the inherited view used by
 * SummaryTree propagation, with the child's set values replacing the parent's. mergeFiltered and
 * combine build an aggregate across summaries instead, keeping maximum weights and merging
 * contexts. A frozen flag, set through update, is carried into the merge results.
 */
package app.ui;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Category summary with weight, context, and matched layer indices.
 */
public class WeightedSummary {

    /**
     * Set only by update with lock; merge copies it from the parent, and mergeFiltered and combine
     * copy it from the other summary.
     */
    private boolean frozen;
    private final ResourceNode owner;
    private final Category key;
    private double weight;
    private Context context;

    /** Index per layer; -1 = no match. */
    private int[] indices;
    private float[] scores;

    WeightedSummary(ResourceNode owner, Category key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * A missing side yields the other side's own instance, not a copy. A child weight of exactly 0
     * yields null, which drops the category. Both index arrays are read for every registry entry.
     */
    static WeightedSummary merge(WeightedSummary parent, WeightedSummary child) {
        if (parent == null) return child;
        if (child == null) return parent;

        if (child.weight == 0)
            return null;

        WeightedSummary result = new WeightedSummary(child.owner, child.key);
        // A negative child weight means the parent's weight is inherited, so parent 0.7 with child
        // -1 gives 0.7.
        result.weight = (child.weight < 0) ? parent.weight : child.weight;
        result.context = child.context;

        result.indices = new int[CatalogRegistry.countEntries()];
        Arrays.fill(result.indices, -1);

        // Negative child entries fall back to the parent's, so parent [2,-1,4] and child [-1,3,-1]
        // give [2,3,4].
        for (int i = 0; i < result.indices.length; i++) {
            result.indices[i] = (child.indices[i] < 0)
                    ? parent.indices[i]
                    : child.indices[i];
        }

        if (parent.scores != null || child.scores != null) {
            result.scores = new float[CatalogRegistry.countEntries()];
            for (int i = 0; i < result.scores.length; i++) {
                if (parent.scores != null) result.scores[i] = parent.scores[i];
                // Where the child has scores they replace the parent's entry by entry; otherwise
                // the parent's scores are copied, or zero is left where neither side has scores.
                if (child.scores != null) result.scores[i] = child.scores[i];
            }
        }

        if (parent.isFrozen()) result.freeze();
        return result;
    }

    /**
     * Folds child into the running result, creating a null-owned result on first use. Weight is
     * the larger of the two and contexts are merged through Context.merge.
     */
    public static WeightedSummary mergeFiltered(WeightedSummary result, WeightedSummary child,
                                                boolean isAndLayer, BitSet restrictToIndices) {
        Category key = child.key;
        if (result == null) result = new WeightedSummary(null, key);
        result.weight = Math.max(result.weight, child.weight);
        result.context = Context.merge(result.context, child.context);

        if (result.indices == null) {
            result.indices = new int[CatalogRegistry.countEntries()];
            Arrays.fill(result.indices, -1);
        }

        boolean anyMatch = false;
        // Only positions that are allowed take the larger index: all positions for an AND layer,
        // otherwise only those set in restrictToIndices. For example, result -1 and child 5 sets
        // 5; result 5 and child 3 changes nothing.
        for (int i = 0; i < result.indices.length; i++) {
            if (isAndLayer || restrictToIndices.get(i)) {
                if (child.indices[i] > result.indices[i]) {
                    result.indices[i] = child.indices[i];
                    anyMatch = true;
                }
            }
        }

        // When no index is raised the method returns null, even though the result passed in may
        // already hold the new weight and context.
        if (!anyMatch) return null;
        if (child.isFrozen()) result.freeze();
        return result;
    }

    /**
     * Same weight and context folding as mergeFiltered, with indices left untouched.
     */
    public static WeightedSummary combine(WeightedSummary result, WeightedSummary other) {
        Category key = other.key;
        if (result == null) result = new WeightedSummary(null, key);
        result.weight = Math.max(result.weight, other.weight);
        result.context = Context.merge(result.context, other.context);
        if (other.isFrozen()) result.freeze();
        return result;
    }

    @Override
    public String toString() {
        return String.format(MESSAGES[0], weight, Arrays.toString(indices));
    }

    public boolean isFrozen() { return frozen; }

    private void freeze() { this.frozen = true; }

    /**
     * Null indices are logged and ignored, so nothing changes, not even the lock. The index array
     * is sized from the registry on the first update only, then overwritten up to the shorter
     * length. With 3 entries and input [4,7], the third entry keeps its earlier value, or -1 on a
     * new summary.
     */
    public void update(double newWeight, Context context, int[] indices, boolean lock) {
        if (indices == null)
            DebugLog.logLine(MESSAGES[1]);
        if (indices == null) return;
        if (lock) freeze();
        this.weight = newWeight;
        this.context = context;
        if (this.indices == null) {
            this.indices = new int[CatalogRegistry.countEntries()];
            Arrays.fill(this.indices, -1);
        }
        System.arraycopy(indices, 0, this.indices, 0,
                Math.min(this.indices.length, indices.length));
    }

    public double getWeight() { return weight; }
    int[] getIndices() { return indices; }
    /**
     * Reads the position that the layer name reports for itself.
     */
    public int getIndex(LayerName layerName) { return indices[layerName.getIndex()]; }
    public Context getContext() { return context; }

    /** True if any layer assigned to this category is in the given positive set. */
    public boolean intersectsPositive(BitSet positiveAssignments) {
        // Checks every registry entry, and only indices above 0 count, so index 0 is treated like
        // no match.
        try {
            for (int i = 0; i < CatalogRegistry.countEntries(); i++) {
                if (positiveAssignments.get(i) && indices[i] > 0)
                    return true;
            }
        } catch (Exception e) {
            // missing or too short index data counts as no match
        }
        return false;
    }

    /** Same intersection test, bounded by the length of the index array. */
    public boolean intersectsPositiveChecked(BitSet positiveAssignments) {
        for (int i = 0; i < indices.length; i++) {
            if (positiveAssignments.get(i) && indices[i] > 0) return true;
        }
        return false;
    }

    /**
     * Format and log texts, used by toString and update, decoded once from a packed string whose
     * chunks are XORed with a repeating mask.
     */
    private static final String[] MESSAGES;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        // every chunk after the first is preceded by its length
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 123; break;
                    case 1: mask = 6; break;
                    case 2: mask = 25; break;
                    case 3: mask = 45; break;
                    case 4: mask = 55; break;
                    case 5: mask = 74; break;
                    default: mask = 20; break;
                }
                chars[j] = (char) (chars[j] ^ (88 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        MESSAGES = decoded;
    }
}
