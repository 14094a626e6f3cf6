/*
 * Keeps a list of groups registered under each Category3 key and answers lookups for them. On a
 * miss with loadOnMiss set, it finds a node by the key's name in the document index, registers
 * that node under the key and returns the new list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReferenceIndex {
    private final Project context;
    private boolean loadOnMiss;
    /**
     * Lists accept duplicates; a group added twice appears twice.
     */
    private Map<Category3, Collection<Category3>> childrenByParent = new HashMap<>();

    public ReferenceIndex(Project facade) {
        this.context = facade;
    }

    /**
     * The second argument is the map key and the first is appended to its list, so argument order
     * matters.
     */
    public void addChild(Category3 group, Category3 key) {
        Collection<Category3> children = this.childrenByParent.get(key);
        if (children == null) {
            children = new ArrayList<>();
            this.childrenByParent.put(key, children);
        }
        children.add(group);
    }

    /**
     * Returns the live internal list when one exists, so changes to it alter the index; a miss
     * with no found node gives an immutable empty list.
     */
    public Collection<Category3> childrenOf(Category3 key) {
        Collection<Category3> result = this.childrenByParent.get(key);
        if (result == null && this.loadOnMiss) {
            Category3 parent = this.context.getDocumentIndex().findNode(key.getName());
            if (parent == null) {
                return Collections.emptyList();
            }
            this.addChild(parent, key);
            result = this.childrenByParent.get(key);
        } else if (result == null) {
            return Collections.emptyList();
        }
        return result;
    }

    public int size() {
        // Counts keys, not registered groups.
        return this.childrenByParent.size();
    }
}
