package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The sorting weight a report computed for each node; a node without one weighs 0. */
public class WeightTable {
    /**
     * Keys are matched by equals and hashCode; HashMap also takes a null node.
     */
    private final Map<Object, Integer> weights = new HashMap<>();

    public void put(Object node, int weight) {
        weights.put(node, weight);
    }

    public int get(Object node) {
        // A node never put weighs 0, the same as one put with weight 0.
        return weights.getOrDefault(node, 0);
    }

}
