package app.ui;

import java.util.List;

/** The notes a security group holds for one item, page by page. */
public class ValueResolver {
    private final Catalog catalog;
    private final Category3 group;
    private final List<Page> pages;
    private final Object item;

    public ValueResolver(Catalog catalog, Category3 group, List<Page> pages, Object item) {
        this.catalog = catalog;
        this.group = group;
        this.pages = pages;
        this.item = item;
    }

    public List<Page> getColumns() {
        return pages != null ? pages : catalog.pagesWith(group, item);
    }

    public List<Page> keys() {
        return getColumns();
    }

    public String resolve(Page page) {
        return catalog.describe(group, item, page);
    }

    public String valueFor(Page page) {
        return resolve(page);
    }

    public String valueOf(Page page) {
        return resolve(page);
    }
}
