/*
 * Holds a rating for each item, computed against a set of nodes from which the key category has
 * been removed. The short constructor takes that set from the project's layout entries in the
 * standard edition and from its spec items otherwise. populate builds one color range from the set
 * and passes every registry entry to RuleImpactCalculator. addRating merges ratings with
 * ItemRating.max, and lookup reads them, following references to their targets.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class RuleTree {

    private final ParameterRegistry index;
    private final Category3 key;
    private final Map<Item2, ItemRating> cache;

    public RuleTree(ParameterRegistry index, Category3 key) {
        this(index, key, RuleTree.baseFor(key.getProject()));
    }

    private static NodeSet baseFor(Project controller) {
        if (EditionInfo.isStandardEdition()) {
            RouteCache architecture = controller.getLayout();
            return new NodeSet(architecture.getEntries());
        }
        Flags3 spec = controller.getSpec();
        return new NodeSet(spec.getItems());
    }

    public RuleTree(ParameterRegistry index, Category3 key, NodeSet local) {
        this.cache = new HashMap<Item2, ItemRating>();
        this.index = index;
        this.key = key;
        // The key is removed before the emptiness check, so a set that held only the key leaves
        // the cache empty and lookup returns null for every item.
        local.excludeKey(key);
        if (local.isEmpty()) {
            return;
        }
        this.populate(local);
    }

    private void populate(NodeSet local) {
        // A single color range built from the node set is shared by the impact calculation of
        // every entry.
        ColorRange scheme = ColorRangeFactory.fromLevels(local);
        for (Item2 entry : index.getAllEntries()) {
            this.populateOne(entry, local, scheme);
        }
    }

    public void addRating(Item2 efficiency, ItemRating importance) {
        // Combines the stored rating with the new one through ItemRating.max and stores the result
        // under the item exactly as it was given.
        ItemRating old = this.lookup(efficiency);
        ItemRating combined = ItemRating.max(old, importance);
        cache.put(efficiency, combined);
    }

    // references are resolved to their target before the lookup
    public ItemRating lookup(Item2 item) {
        if (item == null) {
            return null;
        }
        if (item instanceof ReferenceNode) {
            Item2 result = ((ReferenceNode)item).resolve();
            if (result == null) {
                return null;
            }
            return this.lookup(result);
        }
        ItemRating cached = cache.get(item);
        return cached;
    }

    private void populateOne(Item2 item, NodeSet local, ColorRange color) {
        RuleImpactCalculator.computeImpacts(this, item, local, color);
    }

    public Category3 getKey() {
        return key;
    }
}
