/*
 * Reads one report section's settings on demand. Named entries are looked up in a parameter
 * registry, depth and row limits are read as integers with fixed defaults, and the page range and
 * cell labeller are parsed from the same section. Each call reads the settings again; nothing is
 * cached.
 */
package app.ui;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Reads from a report section the entries it covers, its depth and row limits, its page range and its cell labels. */
class PageSelector {
    /**
     * The seven attribute names, used by position: included, excluded, extra, fixed, end depth,
     * limit, labels.
     */
    private static final String[] keys = new String[7];

    static {
        Arrays.fill(keys, "");
    }

    private final ColorWriterHelper model;
    private final BlockNode settings;

    PageSelector(ColorWriterHelper model, BlockNode settings) {
        this.model = model;
        this.settings = settings;
    }

    Set<Item2> selectIncluded(ParameterRegistry tree) {
        return select(tree, keys[0], false);
    }

    Set<Item2> selectExcluded(ParameterRegistry tree) {
        return select(tree, keys[1], false);
    }

    Set<Item2> selectExtra(ParameterRegistry tree) {
        return select(tree, keys[2], true);
    }

    Set<Item2> selectFixed() {
        // Looks names up in the session's primary catalogue rather than in a registry passed by
        // the caller.
        return select(Session.getPrimaryCatalog(), keys[3], false);
    }

    int getEndDepth() {
        // Returns -1 when the attribute is absent.
        return settings.getInt(keys[4], -1);
    }

    int getLimit() {
        return settings.getInt(keys[5], 0);
    }

    boolean getFlag(String key, boolean defaultValue) {
        return settings.getFlag(key, defaultValue);
    }

    Range2 getRange() {
        return AttributeUtils.parseRange(model, settings);
    }

    CellLabeler getLabeler() {
        return new CellLabeler(Format.parse(settings.getAttr(keys[6]), null));
    }

    /**
     * Returns null when the attribute is absent, and an empty set when it is present but no name
     * is found. Callers can therefore tell "not set" apart from "nothing matched". Names are split
     * into words and trimmed, and unknown names are skipped.
     */
    private Set<Item2> select(ParameterRegistry tree, String key, boolean withChildren) {
        String names = settings.getString(key);
        if (names == null) {
            return null;
        }
        // The linked set keeps the order in which names first appear and drops duplicates.
        Set<Item2> items = new LinkedHashSet<>();
        for (String name : TextSplitter.splitWords(names)) {
            Item2 item = tree.findItem(name.trim());
            if (item != null) {
                add(items, item, withChildren);
            }
        }
        return items;
    }

    /**
     * With children, the whole subtree under each found item is added depth-first. Only
     * selectExtra asks for this.
     */
    private static void add(Set<Item2> items, Item2 item, boolean withChildren) {
        items.add(item);
        if (withChildren) {
            for (Item2 child : item.getChildren()) {
                add(items, child, true);
            }
        }
    }
}
