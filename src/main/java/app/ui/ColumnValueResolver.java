package app.ui;

import java.util.List;

/** The groups' notes for a tree node on one page. */
public class ColumnValueResolver extends CategoryResolver {
    public ColumnValueResolver(Catalog catalog, Page page, TreeNode3 node) {
        super(catalog, page, node);
    }

    /**
     * Same list as getCategories, under the name of groups.
     */
    public List<Category3> getGroups() {
        return getCategories();
    }

    /**
     * The group's note for this resolver's page and node.
     */
    public String valueOf(Category3 group) {
        return resolve(group);
    }
}
