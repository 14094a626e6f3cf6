/*
 * Builds a ListHandler from one of three sources. The first reads item names from the helper's
 * section and looks them up in the primary catalog. The second takes the section's component list.
 * The third flattens the project's node selections into a list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Makes the list handlers for catalog entries: named ones, the components a section names, and selected ones. */
class TagFactory {
    static TagHandler create(ColorWriterHelper helper) {
        List<Item2> items = new ArrayList<>();
        // A null attribute leaves the list empty, so the handler gets no items.
        String names = AttributeUtils.getValue(helper.getSection(), "");
        if (names != null) {
            ParameterRegistry registry = Session.getPrimaryCatalog();
            for (String name : TextSplitter.splitWords(names)) {
                // Names are trimmed before lookup; names with no matching item are skipped
                // silently.
                Item2 item = registry.findItem(name.trim());
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return new ListHandler(helper, items);
    }

    static TagHandler createReference(ColorWriterHelper helper) {
        return new ListHandler(helper, AttributeUtils.getComponentList(helper, helper.getSection()));
    }

    static TagHandler createOption(ColorWriterHelper helper) {
        List<TreeItem4> items = new ArrayList<>();
        for (SelectionNode selection : new NodeSelector2(helper.getProject(), helper.getSection()).getResults()) {
            addSelected(items, selection);
        }
        return new ListHandler(helper, items);
    }

    /**
     * Adds the node before its children, depth first, so the list keeps tree order from each top
     * selection down.
     */
    private static void addSelected(List<TreeItem4> items, SelectionNode selection) {
        items.add(selection.node);
        for (SelectionNode child : selection.children) {
            addSelected(items, child);
        }
    }
}
