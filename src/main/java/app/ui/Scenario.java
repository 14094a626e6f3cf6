/*
 * Keeps a named set of model nodes and expands it on request to those nodes plus the nodes they
 * link to as children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A scenario of a zone and the model items it concerns. */
class Scenario {

    private final String name;
    private final Set<ModelNode> items = new LinkedHashSet<>();

    Scenario(String name) {
        this.name = name;
    }

    /**
     * The LinkedHashSet keeps each node once, in the order first met: an item comes before its
     * child-link keys, and a node reached twice is not repeated.
     */
    List<ModelNode> findRelatedItems() {
        Set<ModelNode> related = new LinkedHashSet<>();
        for (ModelNode item : items) {
            related.add(item);
            related.addAll(item.getChildLinks().keySet());
        }
        return new ArrayList<>(related);
    }

    /**
     * Returning the name lets lists and combo boxes display a scenario by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
