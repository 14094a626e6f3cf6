package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Resolves a list of tag names (separated by commas, semicolons or blanks) to the project's nodes. */
public class TagResolver {

    public static Set<ResourceNode> resolveAll(String text) {
        Set<ResourceNode> nodes = new LinkedHashSet<>();
        if (text == null) {
            return nodes;
        }
        // A leading separator gives an empty first name, skipped below; unknown names are dropped
        // and duplicates kept once, in input order.
        for (String name : text.split("[,;\\s]+")) {
            ResourceNode node = name.isEmpty() ? null : Destinations.lookupDestination(name);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }
}
