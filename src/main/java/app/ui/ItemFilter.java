/*
 * Builds and caches the list of model nodes picked out by the query's block attributes, starting
 * from a node list (or every node) and narrowing it through a fixed chain of filters. `filter()`
 * passes each filter's output to the next, in this order: depth range, root ids, scope category,
 * level flags, linked cards, then related named nodes. A filter whose criterion is null returns
 * its input unchanged. Most filters return an empty list when the criterion is present but empty;
 * the zone filter instead treats empty as no restriction. The first result is kept in `items` and
 * returned on every later call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ItemFilter {

    /**
     * Supplies both the block attributes that hold the criteria and the candidate node sets each
     * filter compares against.
     */
    private final ColorWriterHelper query;
    /**
     * Null until the first `filter()` call. After that it holds the cached result, and no method
     * here resets it.
     */
    private List<ModelNode> items;

    ItemFilter(ColorWriterHelper query) {
        this.query = query;
    }

    List<ModelNode> filter() {
        // Once computed, the cached list is returned as is, so later changes to the query are not
        // seen.
        if (items != null) return items;
        items = AttributeUtils.getNodeList(query, query.getBlock());
        if (items == null) items = query.allNodes();
        items = filterByRange(items);
        items = filterByIds(items);
        items = filterByCategory(items);
        items = filterByLevel(items);
        items = filterByZone(items);
        items = filterByNames(items);
        return items;
    }

    private List<ModelNode> filterByRange(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        BlockNode block = query.getBlock();
        // Reads the range text from whichever of the two attribute names in `messages` slots 1 and
        // 2 has a value first.
        String range = AttributeUtils.firstValue(block, new String[] { messages[1], messages[2] });
        if (range == null) return list;
        // Any bound that is missing or not numeric keeps its default of 0 or 100. For example,
        // "5-" gives 5..100, "-20" gives 0..20, "7" gives 7..7, and "abc" gives 0..100, because
        // the failed parse assigns neither bound.
        int min = 0, max = 100;
        int dash = range.indexOf('-');
        if (dash < 0) {
            try {
                min = max = Integer.parseInt(range);
            } catch (Exception ignore) {}
        } else {
            try {
                min = Integer.parseInt(range.substring(0, dash));
            } catch (Exception ignore) {}
            try {
                max = Integer.parseInt(range.substring(dash + 1));
            } catch (Exception ignore) {}
        }
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            int depth = node.getDepth();
            // Both bounds are inclusive, so with 0..100 a node of depth 100 is kept.
            if (depth < min || depth > max) {}
            else result.add(node);
            if (probe == null) break;
        }
        return result;
    }

    private List<ModelNode> filterByIds(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        Collection ids = query.allIds();
        if (ids == null) return list;
        // A null id collection means no restriction, but an empty one can match no node, so the
        // result is empty.
        if (ids.isEmpty()) return Collections.emptyList();
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            // Matches on the node's root, not the node itself, so every node under a listed root
            // passes.
            if (ids.contains(node.getRoot())) result.add(node);
            if (probe == null) break;
        }
        return result;
    }

    private List<ModelNode> filterByCategory(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        List scopes = query.allScopes();
        if (scopes == null) return list;
        // As with ids, an empty scope list selects nothing, while null leaves the list untouched.
        if (scopes.isEmpty()) return Collections.emptyList();
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            if (scopes.contains(node.getScope())) result.add(node);
            if (probe == null) break;
        }
        return result;
    }

    private List<ModelNode> filterByNames(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        // Takes the name list from the attribute named in `messages` slot 0, splits it into words,
        // and resolves each word through `query.findNode`.
        String names = AttributeUtils.getValue(query.getBlock(), messages[0]);
        if (names == null) return list;
        // A set, so repeated names that resolve to the same node are held once.
        Set<ModelNode> nodes = new HashSet<>();
        for (String name : TextSplitter.splitWords(names)) {
            ModelNode node = query.findNode(name);
            if (probe == null) break;
            if (name != null) nodes.add(node);
        }
        // Reached when splitting yields no words; the result is then empty rather than unfiltered.
        if (nodes.isEmpty()) return Collections.emptyList();
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            // Keeps a node when its related set contains at least one of the named nodes.
            if (matchesAny(node, nodes)) result.add(node);
            if (probe == null) break;
        }
        return result;
    }

    /**
     * Returns true at the first source found in the target's related set, and false when `sources`
     * is empty.
     */
    private boolean matchesAny(ModelNode target, Set<ModelNode> sources) {
        int[] probe = ColorWriterHelper.probe();
        Set<ModelNode> targets = target.getRelated();
        for (ModelNode source : sources) {
            if (probe == null) return targets.contains(source);
            if (!targets.contains(source)) continue;
            return true;
        }
        return false;
    }

    private List<ModelNode> filterByLevel(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        List levels = query.allLevels();
        if (levels == null) return list;
        if (levels.isEmpty()) return Collections.emptyList();
        // Copies the levels into a set before intersecting them with each node's flags.
        HashSet levelSet = new HashSet<>(levels);
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            if (node.getFlags().intersects(levelSet)) result.add(node);
            if (probe == null) break;
        }
        return result;
    }

    private List<ModelNode> filterByZone(List<ModelNode> list) {
        int[] probe = ColorWriterHelper.probe();
        List cards = query.allCards();
        // Unlike the other filters, an empty card list is treated like null and leaves the list
        // unchanged.
        if (cards == null || cards.isEmpty()) return list;
        if (list == null) list = query.allNodes();
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : list) {
            for (Card link : node.getLinkSet()) {
                if (!cards.contains(link)) continue;
                // The break after adding keeps a node with several matching links from being added
                // more than once.
                result.add(node);
                break;
            }
            if (probe == null) break;
        }
        return result;
    }

    /**
     * Three strings built by the static block below; slots 0 to 2 serve as attribute names in the
     * filters above.
     */
    private static final String[] messages;

    // Each chunk of the packed table is XOR-masked; later chunks are prefixed by their length.
    static {
        // Pre-filled with empty strings so any slot the loop does not reach holds "" rather than
        // null.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int seed = 3;
        int pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            if (encodedLength == 0) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 59; break;
                    case 1: key = 46; break;
                    case 2: key = 15; break;
                    case 3: key = 23; break;
                    case 4: key = 105; break;
                    case 5: key = 90; break;
                    default: key = 78;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                // The character at the end of a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(pos);
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
