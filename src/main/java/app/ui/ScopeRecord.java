/*
 * Holds one scope row that points to its parent by id. buildChain follows those ids through a map
 * up to the root, then builds linked ScopeNodes from the root down.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ScopeRecord {
    private final Category3 owner;
    private final String name;
    private final int parentId;
    private final String alias;
    private final String path;

    ScopeRecord(Category3 owner, String name, int parentId, String alias, String path) {
        this.owner = owner;
        this.name = name;
        this.parentId = parentId;
        this.alias = alias;
        this.path = path;
    }

    /**
     * The walk stops at the first parentId with no entry in the map, so the ids must not form a
     * cycle.
     */
    ScopeNode buildChain(Map<Integer, ScopeRecord> all) {
        List<ScopeRecord> chain = new ArrayList<>();
        ScopeRecord cur = this;
        while (cur != null) {
            // Inserting at index 0 leaves the root first. For this→A→B, the list becomes [B, A,
            // this].
            chain.add(0, cur);
            cur = all.get(cur.parentId);
        }
        ScopeNode node = null;
        ScopeNode tail = null;
        for (ScopeRecord m : chain) {
            if (node == null) {
                // Only the root uses name. Later records link to the previous node with their path
                // and alias, and the method returns the root node, not the last one.
                node = tail = new ScopeNode(m.name, m.path);
            } else {
                tail = new ScopeNode(tail, m.path, m.alias);
            }
        }
        return node;
    }

    static Category3 getOwner(ScopeRecord record) {
        return record.owner;
    }
}
