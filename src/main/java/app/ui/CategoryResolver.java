package app.ui;

import java.util.List;

/** The notes every security group holds for one item on one page. */
public class CategoryResolver {
    private final Catalog catalog;
    private final Page page;
    private final Object item;

    public CategoryResolver(Catalog catalog, Page page, Object item) {
        this.catalog = catalog;
        this.page = page;
        this.item = item;
    }

    /**
     * Groups and text both come from the catalogue for this resolver's item and page.
     */
    public List<Category3> getCategories() {
        return catalog.groupsWith(item, page);
    }

    public String resolve(Category3 group) {
        return catalog.describe(group, item, page);
    }
}
