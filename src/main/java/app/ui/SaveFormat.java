/*
 * Static helpers for the sections of the project's value files. writeValues emits one group per
 * node and layer that has a style set. Each read method walks the child elements of one named
 * section through entries, finds the node by name through nodeOf, and skips the element whenever
 * the node or any other looked-up value is missing, so unknown names are passed over without
 * error. loadSection hands a whole element to project.load, and loadSectionAlt hands it each child
 * in turn.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the sections of the project's value files: per node its layer values, links, scopes, flags, scales and rows. */
final class SaveFormat {

    private SaveFormat() {
    }

    /** Writes the layer values of the nodes (of the given rows, else all), for the given layers (else all). */
    static void writeValues(DataWriter writer, Project project, Iterable<?> items, List<LayerName> layers) {
        // Collects each node once, in the order first seen.
        List<ModelNode> nodes = new ArrayList<>();
        if (items == null) {
            nodes.addAll(project.getPageManager().getNodes());
        } else {
            for (Object item : items) {
                // Rows may be Binding2 wrappers, which give their item, or nodes themselves;
                // anything else is ignored.
                ModelNode node = item instanceof Binding2 ? ((Binding2) item).getItem() : item instanceof ModelNode ? (ModelNode) item : null;
                if (node != null && !nodes.contains(node)) {
                    nodes.add(node);
                }
            }
        }
        writer.beginGroup("");
        for (ModelNode node : nodes) {
            // A null layer list means every registry entry.
            for (LayerName layer : layers == null ? CatalogRegistry.getEntries() : layers) {
                Effect effect = node.getStyle(layer);
                // Layers with no style or a none style are skipped, so only set values are
                // written.
                if (Effect.isNoneOrNull(effect)) {
                    continue;
                }
                writer.beginGroup("");
                // Each entry carries the node's display title and the layer's short name before
                // the value itself.
                writer.setString("", node.getDisplayTitle(true));
                writer.setString("", layer.getShortName());
                effect.value().writeTo(writer);
                writer.endGroup();
            }
        }
        writer.endGroup();
    }

    private static List<Node> entries(Node document) {
        Node section = document.findElementByName("");
        // A file without the section yields an empty list, so the read methods change nothing.
        return section == null ? new ArrayList<Node>() : section.getChildElements();
    }

    private static ModelNode nodeOf(Project project, Node element) {
        return project.getPageManager().findNodeByName(element.getAttr(""));
    }

    static void readTable(Node document, WeightedGraph table, String fileName) {
        Project project = table.getProject();
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            LayerName layer = CatalogRegistry.find(element.getAttr(""));
            if (node != null && layer != null) {
                // The effect is built from the element itself and set for that node and layer.
                table.setEffect(node, layer, Effect.create(element, project, null, ""));
            }
        }
    }

    static void readTableNamed(Node document, WeightedGraph table, String fileName) {
        Project project = table.getProject();
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            Context column = Context.parse(element.getAttr(""));
            // Elements whose column does not parse are skipped.
            if (node != null && column != null) {
                table.setLinkEffect(node, column, Effect.create(element, project, null, ""));
            }
        }
    }

    /** Puts each node into the scope named beside it. */
    static void readBindings(Node document, Project project, String fileName) {
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            Category3 scope = project.findNamedEntry(element.getAttr(""));
            if (node != null && scope != null) {
                // The scope is added to the node, not set in place of its other scopes.
                node.addScope(scope);
            }
        }
    }

    static void readFlags(Node document, Project project, String fileName) {
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            if (node != null) {
                // Each flag uses its current value as the fallback, so an element without that
                // attribute leaves the flag unchanged.
                node.setHidden(element.getBooleanAttrOr("", node.isHidden()));
                node.setLocked(element.getBooleanAttrOr("", node.isLocked()));
                node.setChecked(element.getBooleanAttrOr("", node.isChecked()));
            }
        }
    }

    /** Links each node to the node named beside it, with the given pairing. */
    static void readLinks(Node document, Project project, String fileName, Annotation pairing) {
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            ModelNode other = project.getPageManager().findNodeByName(element.getAttr(""));
            if (node != null && other != null) {
                // Both nodes must be found; each pair is linked with the same pairing.
                node.link(other, pairing);
            }
        }
    }

    /** Stores the scale given for a node, category and page; only for the given category when one is given. */
    static void readOverrides(Node document, Project project, String fileName, Category only) {
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            Category category = Destinations.findCategory(element.getAttr(""));
            Page page = Page.parse(project, element.getAttr(""));
            // A null only accepts every category; otherwise only elements of a category equal to
            // only are stored.
            if (node != null && category != null && page != null && (only == null || only.equals(category))) {
                project.storeScale(node, category, page, Scale.parse(element.getAttr("")));
            }
        }
    }

    /** Adds the rows of the project's row list. */
    static void readItems(Node document, Project project, String fileName) {
        for (Node element : entries(document)) {
            ModelNode node = nodeOf(project, element);
            if (node != null) {
                // Each element adds a new key to the layout engine's row list; nothing checks for
                // a key that is already there.
                PrimaryKey key = new PrimaryKey(project, node, element.getAttr(""), element.getAttr(""), element.getAttr(""));
                key.setNotes(element.getAttr("", ""));
                project.getLayoutEngine().getItems().add(key);
            }
        }
    }

    static void loadSection(Project project, Node element, String fileName) {
        project.load(element);
    }

    /** The section in its secondary form: one section element per child. */
    static void loadSectionAlt(Project project, Node element, String fileName) {
        // Children are loaded one by one in document order.
        for (Node child : element.getChildElements()) {
            project.load(child);
        }
    }
}
