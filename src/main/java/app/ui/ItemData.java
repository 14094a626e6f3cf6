/*
 * Keeps a markup text and, after each parse, the box and the linked nodes of every node it names.
 * setText, appendText and load change the text, but only update() (which load calls) rebuilds the
 * maps from it. So between an edit and the next update the getters still describe the previous
 * parse. Nodes and link targets are resolved by numeric id through the project's page manager.
 */
package app.ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A saved arrangement of the graph view: its text, and per node the box it stands in and the nodes it links to. */
public class ItemData {
    private final Project project;
    private final StringBuilder text = new StringBuilder();
    /**
     * Insertion-ordered, so getNodes() iterates nodes in the order their elements appear in the
     * parsed text.
     */
    private final Map<ModelNode, Rectangle> boxes = new LinkedHashMap<>();
    /**
     * After update() this has exactly the same keys as boxes, each with a list that may be empty.
     */
    private final Map<ModelNode, List<ModelNode>> links = new LinkedHashMap<>();

    public ItemData(Project project) {
        this.project = project;
    }

    public void setText(String value) {
        // Clearing before appending makes this a replacement; the maps keep their old contents
        // until update() runs.
        text.setLength(0);
        text.append(value);
    }

    public void appendText(String value) {
        text.append(value);
    }

    public void load(String html) throws ParseException2 {
        setText(html);
        update();
    }

    public void update() throws ParseException2 {
        // Both maps are emptied before parsing, so nodes missing from the new text do not linger;
        // if loading the text throws, both maps stay empty.
        boxes.clear();
        links.clear();
        BlockNode root = TreeLoader.loadResource(text.toString());
        for (Node element : root.getChildElementsByName("")) {
            // A missing id attribute yields -1; an element whose id resolves to no node is skipped
            // entirely, with neither a box nor links.
            ModelNode node = project.getPageManager().findNodeById(element.getIntAttr("", -1));
            if (node == null) {
                continue;
            }
            // Any missing coordinate or size attribute becomes 0.
            boxes.put(node, new Rectangle(element.getIntAttr("", 0), element.getIntAttr("", 0), element.getIntAttr("", 0), element.getIntAttr("", 0)));
            List<ModelNode> linked = new ArrayList<>();
            for (Node link : element.getChildElementsByName("")) {
                // Unresolved link targets are dropped one by one; the node itself is still kept
                // with the links that did resolve.
                ModelNode other = project.getPageManager().findNodeById(link.getIntAttr("", -1));
                if (other != null) {
                    linked.add(other);
                }
            }
            links.put(node, linked);
        }
    }

    public String toHtml(boolean clean) {
        return text.toString();
    }

    public Set<ModelNode> getNodes() {
        // This is the key set of the live map, so its content changes on the next update().
        return boxes.keySet();
    }

    public List<ModelNode> getLinkedNodes(ModelNode node) {
        List<ModelNode> linked = links.get(node);
        // A node with no entry gets an immutable empty list instead of null.
        return linked == null ? Collections.<ModelNode>emptyList() : linked;
    }

    public int getLeft(ModelNode node) {
        // The node must be one of getNodes(); otherwise boxes.get returns null and this throws
        // NullPointerException, as do the three getters below.
        return boxes.get(node).x;
    }

    public int getTop(ModelNode node) {
        return boxes.get(node).y;
    }

    public int getWidth(ModelNode node) {
        return boxes.get(node).width;
    }

    public int getHeight(ModelNode node) {
        return boxes.get(node).height;
    }
}
