package app.ui;

import java.util.List;

/** The groups' labels for a tree node on one page. */
public class LabelResolver extends CategoryResolver {
    public LabelResolver(Catalog catalog, Page page, TreeNode3 node) {
        super(catalog, page, node);
    }

    /**
     * These two methods give the inherited getCategories and resolve names of their own.
     */
    public List<Category3> categories() {
        return getCategories();
    }

    public String valueFor(Category3 group) {
        return resolve(group);
    }
}
