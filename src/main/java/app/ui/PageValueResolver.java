package app.ui;

import java.util.List;

/** The groups' notes for a catalog item on one page. */
public class PageValueResolver extends CategoryResolver {
    public PageValueResolver(Catalog catalog, Page page, Item2 item) {
        super(catalog, page, item);
    }

    /**
     * Same list as getCategories; valueFor is the same as resolve.
     */
    public List<Category3> keys() {
        return getCategories();
    }

    public String valueFor(Category3 group) {
        return resolve(group);
    }
}
