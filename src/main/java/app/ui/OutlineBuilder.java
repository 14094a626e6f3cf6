/*
 * Turns parsed JSON into an element outline and hands it to FileOpener with the target file. A
 * nested object becomes a child element named by its key, a plain value becomes an attribute, and
 * null values are dropped.
 */
package app.ui;

import java.io.File;

/** Turns a JSON file into the element outline the file handlers read: objects become elements, plain values attributes. */
public class OutlineBuilder {

    public static void applyNode(Project context, String fileName, JsonNode json) {
        // For example, {"a":1,"b":{"c":"x"}} gives this root the attribute a="1" and a child
        // element b with the attribute c="x".
        BlockNode document = new BlockNode("");
        addEntries(document, json);
        FileOpener.openWithHandler(context, new File(fileName), document);
    }

    private static void addContent(BlockNode parent, String name, JsonNode json) {
        // An array adds no element of its own. Each item is added under the array's name, so an
        // array of objects gives repeated sibling elements with that name, and an array of plain
        // values gives repeated attributes with that name.
        if (json.getList() != null) {
            for (Object item : json.getList()) {
                addValue(parent, name, item);
            }
            return;
        }
        BlockNode element = new BlockNode(name);
        addEntries(element, json);
        parent.appendChild(element);
    }

    private static void addEntries(BlockNode element, JsonNode json) {
        if (json.getMap() != null) {
            for (String key : json.keys()) {
                addValue(element, key, json.get(key));
            }
        }
    }

    private static void addValue(BlockNode parent, String name, Object value) {
        if (value instanceof JsonNode) {
            addContent(parent, name, (JsonNode) value);
        } else if (value != null) {
            parent.addAttribute(name, String.valueOf(value));
        }
    }
}
