package app.ui;

/** Finds the things a name in a file or a cell stands for: layers, types, options, nodes, groups and documents. */
public class Destinations {

    public static LayerName find(String name) {
        // Names are trimmed before lookup so that spaces around a name from a file or cell still
        // match; a null name finds nothing.
        return name == null ? null : CatalogRegistry.find(name.trim());
    }

    public static LayerName findLayer(String name) { return find(name); }
    public static LayerName findLayerName(String name) { return find(name); }
    public static LayerName lookup(String name) { return find(name); }

    public static Category findCategory(String name) {
        // The name goes to TypeRegistry as given, with no trimming or null check here.
        return TypeRegistry.findType(name);
    }

    public static Category findCategoryByName(String name) { return findCategory(name); }
    public static Category lookupCategory(String name) { return findCategory(name); }

    /**
     * This overload searches the given registry; a null registry or a null name gives null.
     */
    public static Item2 findCategory(ParameterRegistry registry, String name) {
        return registry == null || name == null ? null : registry.findByName(name.trim());
    }

    public static OptionNode findOption(String name) {
        return name == null ? null : CategoryRegistry.find(name.trim());
    }

    public static OptionNode parseOption(String text) { return findOption(text); }

    public static Item2 findItem(String name) {
        // The name goes to Session unchanged.
        return Session.findItem(name);
    }

    /** The resource node of the catalog named {@code name}. */
    public static ResourceNode findNode(String name) {
        if (name == null) {
            return null;
        }
        // The lookup uses the trimmed name against the catalog's map of nodes by name.
        return Session.getCatalog().getNodesByName().get(name.trim());
    }

    public static ResourceNode findResource(String name) { return findNode(name); }
    public static ResourceNode lookupDestination(String name) { return findNode(name); }
    public static ResourceNode lookupNode(String name) { return findNode(name); }

    public static Category3 findGroup(Project context, String name) {
        return context == null || name == null ? null : context.findNamedEntry(name.trim());
    }

    public static Category3 findCategory(Project context, String name) { return findGroup(context, name); }

    public static DocumentModel findDocument(Project context, String name) {
        return context == null || name == null ? null : context.findFile(name.trim());
    }

    public static DocumentModel loadDocument(Project context, String name) { return findDocument(context, name); }

    /** The item {@code key} of {@code model}. */
    public static TreeNode3 find(Object context, DocumentModel model, String key) {
        return model == null || key == null ? null : model.findNode(key.trim());
    }

    public static TreeNode3 findNode(Object context, DocumentModel model, String key) { return find(context, model, key); }

    /** The group (folder) of the project's page manager named {@code name}. */
    public static Category5 findFolder(Project context, String name) {
        return context == null || name == null ? null : context.getPageManager().findGroup(name.trim());
    }

    /** The item of the project's page manager named {@code name}. */
    public static ModelNode findNode(Project context, String name) {
        return context == null || name == null ? null : context.getPageManager().findItem(name.trim());
    }

    public static ModelNode findModel(Project context, String name) { return findNode(context, name); }
    public static ModelNode findByName(Project context, String name) { return findNode(context, name); }
    public static Category5 findFolderNode(Project context, String name) { return findFolder(context, name); }
    public static ModelNode lookupNode(Project context, String name) { return findNode(context, name); }

    /** The page of the project named {@code name}. */
    public static Page findPage(Project context, String name) {
        if (context == null || name == null) {
            return null;
        }
        String key = name.trim();
        // Pages are scanned in list order and the first whose name equals the trimmed key wins, so
        // a later page with a duplicate name is never found.
        for (Page page : context.getEventBus().getPages()) {
            // Calling equals on the key tolerates pages without a name.
            if (key.equals(page.getName())) {
                return page;
            }
        }
        return null;
    }

    /** The class (axis) of the project's item list named {@code name}. */
    public static Axis findClass(Project context, String name) {
        if (context == null || name == null) {
            return null;
        }
        String key = name.trim();
        // Items are scanned in order and the first axis with the trimmed name wins.
        for (Axis axis : context.getNetworkService().getItems()) {
            if (key.equals(axis.getName())) {
                return axis;
            }
        }
        return null;
    }

    public static Axis findAxis(Project context, String name) { return findClass(context, name); }

    /** The entry named {@code name} of the first of the project's layers that has one. */
    public static Component2 findComponent(Project context, String name) {
        if (context == null || name == null) {
            return null;
        }
        // Layer types are tried in declaration order, so a name present in several layers resolves
        // to the earliest type.
        for (LayerType type : LayerType.values()) {
            Component2 found = context.getLayerSet(type).findEntry(name.trim());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The card of the project's card store titled {@code name}. */
    public static Card findCard(Project context, String name) {
        return context == null || name == null ? null : context.getConfigStore().find(name.trim());
    }

    public static Page resolve(Project context, String name) { return findPage(context, name); }
}
