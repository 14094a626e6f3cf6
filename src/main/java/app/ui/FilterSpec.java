/*
 * Holds the switches and data that filter an analysis view. It keeps on/off flags in a bit set, a
 * node set, a category set and a percent limit. matches applies the node and category filters to a
 * binding, and the range methods turn the limit into a fraction.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

/** The filter switches of an analysis view: by node, by category, by score range, and a limit. */
class FilterSpec {

    /**
     * These constants are bit indexes in flags; all start off.
     */
    static final int NODES = 1;
    static final int CATEGORIES = 2;
    static final int LOWER_RANGE = 3;
    static final int UPPER_RANGE = 4;

    private final Project context;
    private final BitSet flags = new BitSet();
    private final Set<Object> nodes = new HashSet<>();
    private final Set<Object> categories = new HashSet<>();
    /**
     * The limit is a percent, starting at 100.
     */
    private int limit = 100;

    FilterSpec(Project context) {
        this.context = context;
    }

    void setFlag(int flag, boolean on) {
        flags.set(flag, on);
    }

    boolean isFlag(int flag) {
        return flags.get(flag);
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    int getLimit() {
        return limit;
    }

    Set<Object> getNodes() {
        return nodes;
    }

    Set<Object> getCategories() {
        return categories;
    }

    Set<Object> getSelectionSet() {
        // This is the same live set as getCategories.
        return categories;
    }

    boolean isNodeFilterEnabled() {
        return flags.get(NODES);
    }

    boolean isCategoryFilterEnabled() {
        return flags.get(CATEGORIES);
    }

    boolean isRangeEnabled() {
        return flags.get(LOWER_RANGE) || flags.get(UPPER_RANGE);
    }

    double getLowerFraction() {
        // The limit is clamped to 0 to 100 before dividing, so 40 gives 0.4, 150 gives 1.0 and -5
        // gives 0.0; with the flag off the result is 1.0.
        return flags.get(LOWER_RANGE) ? Math.min(100, Math.max(0, limit)) / 100.0 : 1.0;
    }

    double getUpperFraction() {
        return flags.get(UPPER_RANGE) ? Math.min(100, Math.max(0, limit)) / 100.0 : 1.0;
    }

    boolean matches(Binding2 binding) {
        // A filter that is off lets everything through; the node filter needs the binding's key in
        // nodes, and the category filter needs its column in categories.
        if (isNodeFilterEnabled() && !nodes.contains(binding.getKey())) {
            return false;
        }
        return !isCategoryFilterEnabled() || categories.contains(binding.getColumn());
    }
}
