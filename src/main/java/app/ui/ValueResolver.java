/*
 * Supplies the pages and per-page text for one item. In one mode, the pages come from a given or
 * catalog-computed list and the catalog describes the group and item on each page. In the other, a
 * project's pages all show one given text.
 */
package app.ui;

import java.util.List;

/** The notes a security group holds for one item, page by page. */
public class ValueResolver {
    private final Catalog catalog;
    private final Category3 group;
    private final List<Page> pages;
    private final Object item;
    private final String text;

    public ValueResolver(Catalog catalog, Category3 group, List<Page> pages, Object item) {
        this.catalog = catalog;
        this.group = group;
        this.pages = pages;
        this.item = item;
        this.text = null;
    }

    /** One text for the item on every page. */
    public ValueResolver(Project project, String text) {
        this.catalog = project.getMonitor();
        this.group = null;
        this.pages = project.getEventBus().getPages();
        this.item = null;
        this.text = text;
    }

    public List<Page> getColumns() {
        // A null page list is recomputed from the catalog on every call.
        return pages != null ? pages : catalog.pagesWith(group, item);
    }

    public List<Page> keys() {
        return getColumns();
    }

    public String resolve(Page page) {
        // A null text, as set by the first constructor, defers to the catalog with whatever group
        // and item were stored.
        return text != null ? text : catalog.describe(group, item, page);
    }

    public String valueFor(Page page) {
        return resolve(page);
    }

    public String valueOf(Page page) {
        return resolve(page);
    }
}
