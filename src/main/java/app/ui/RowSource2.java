/*
 * Holds the project's list of row keys, read by index or by name, and a flat list of links that
 * gather narrows first by node kind and then by parent layer. begin and commit snapshot the key
 * list, rollback puts that snapshot back, and end drops it so that later rollbacks do nothing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The project's list of keyed rows, read by row number, and the links laid out per node and layer. */
class RowSource2 {
    private final Project project;
    private final List<PrimaryKey> items = new ArrayList<>();
    private final List<Node2> links = new ArrayList<>();
    private List<PrimaryKey> saved;

    RowSource2(Project project) {
        this.project = project;
    }

    /**
     * Returns the live list, so changes a caller makes show up in getKey and getRowCount.
     */
    List<PrimaryKey> getItems() {
        return items;
    }

    PrimaryKey getKey(int row) {
        return items.get(row);
    }

    int getRowCount() {
        return items.size();
    }

    List<Node2> getLinks() {
        return links;
    }

    /**
     * Keeps the links whose kind equals node; node must not be null, since equals is called on it.
     */
    List<Node2> gather(ModelNode node) {
        List<Node2> found = new ArrayList<>();
        for (Node2 link : links) {
            if (node.equals(link.getKind())) {
                found.add(link);
            }
        }
        return found;
    }

    /**
     * Narrows gather(node) to the links whose parent equals layer; layer must not be null.
     */
    List<Node2> gather(ModelNode node, LayerName layer) {
        List<Node2> found = new ArrayList<>();
        for (Node2 link : gather(node)) {
            if (layer.equals(link.getParent())) {
                found.add(link);
            }
        }
        return found;
    }

    List<Node2> layoutFor(ModelNode node, LayerName layer) {
        return gather(node, layer);
    }

    /**
     * Returns the first key whose name equals name, or null when none does; name must not be null.
     */
    PrimaryKey find(String name) {
        for (PrimaryKey key : items) {
            if (name.equals(key.getName())) {
                return key;
            }
        }
        return null;
    }

    void begin() {
        saved = new ArrayList<>(items);
    }

    void commit() {
        // Same as begin: a later rollback returns to the list as it is now.
        saved = new ArrayList<>(items);
    }

    void rollback() {
        // Without a snapshot (before begin or after end) nothing changes; otherwise the list is
        // refilled in place, so references taken from getItems stay valid.
        if (saved != null) {
            items.clear();
            items.addAll(saved);
        }
    }

    void end() {
        saved = null;
    }
}
