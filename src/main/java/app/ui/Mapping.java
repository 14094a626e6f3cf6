package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** For one group and page: which child was picked for each parent item. */
public class Mapping {
    private final Category3 group;
    private final Page page;
    /**
     * Keyed by parent, so a later pick under the same parent replaces the earlier one. Insertion
     * order is kept.
     */
    private final Map<Item2, Item2> sources = new LinkedHashMap<>();

    public Mapping(Category3 group, Page page) {
        this.group = group;
        this.page = page;
    }

    /**
     * The copy has its own map but shares the items.
     */
    public Mapping(Mapping other) {
        this(other.group, other.page);
        sources.putAll(other.sources);
    }

    /** Records {@code item} as the pick under its parent. */
    public void addSource(Item2 item) {
        if (item != null) {
            sources.put(item.getParent(), item);
        }
    }

    /** The pick under {@code parent}; null when none was made. */
    public Item2 findSource(Item2 parent) {
        return sources.get(parent);
    }

    /**
     * All three getters return this same live map.
     */
    public Map<Item2, Item2> getSources() {
        return sources;
    }

    public Map<Item2, Item2> getEntries() {
        return sources;
    }

    public Map<Item2, Item2> getReplacements() {
        return sources;
    }
}
