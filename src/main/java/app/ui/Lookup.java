package app.ui;

/** The notes of one item in the project's notes, by group and page; also finds nodes and categories by name. */
public class Lookup {
    private final Catalog catalog;
    private final Object item;

    public Lookup(Catalog catalog, Object item) {
        this.catalog = catalog;
        this.item = item;
    }

    public String valueFor(Category3 group, Page page) {
        return catalog.describe(group, item, page);
    }

    /**
     * Same as valueFor.
     */
    public String evaluate(Category3 group, Page page) { return valueFor(group, page); }

    public int size() {
        return catalog.countNotes(item);
    }

    public static ModelNode findNode(Project project, String name) {
        // A null name finds nothing, without asking the page manager.
        return name == null ? null : project.getPageManager().findNodeByName(name);
    }

    /**
     * These static lookups do not use this instance's catalog or item.
     */
    public static ResourceNode nodeByName(String name) {
        return Destinations.findNode(name);
    }

    public static Category categoryByName(String name) {
        return TypeRegistry.findType(name);
    }

    public static void report(Exception ex) {
        DebugLog.logException(ex);
    }
}
