/*
 * Immutable value holding where a catalogue note sits: its group, model node, target element,
 * fallback element and page, all fixed at construction; getItem and getFallbackItem return the
 * same fields as getTarget and getFallback.
 */
package app.ui;

import java.util.Objects;

/** Where a note of the catalogue stands: its group, model node, element (or the element it falls back to) and page. */
public class CatalogEntry {
    private final Category3 group;
    private final ModelNode node;
    private final TreeItem4 target;
    private final TreeItem4 fallback;
    private final Page page;

    public CatalogEntry(Category3 group, ModelNode node, TreeItem4 target, TreeItem4 fallback, Page page) {
        this.group = group;
        this.node = node;
        this.target = target;
        this.fallback = fallback;
        this.page = page;
    }

    public Category3 getGroup() {
        return group;
    }

    public ModelNode getNode() {
        return node;
    }

    public TreeItem4 getTarget() {
        return target;
    }

    public TreeItem4 getItem() {
        return target;
    }

    public TreeItem4 getFallback() {
        return fallback;
    }

    public TreeItem4 getFallbackItem() {
        return fallback;
    }

    public Page getPage() {
        return page;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatalogEntry)) {
            return false;
        }
        CatalogEntry e = (CatalogEntry) o;
        // Each component is compared by reference, not with equals, so two entries match only when
        // they share the very same objects; reference-equal components give equal Objects.hash
        // results, so hashCode agrees with this test.
        return group == e.group && node == e.node && target == e.target && fallback == e.fallback && page == e.page;
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, node, target, fallback, page);
    }
}
