/*
 * Computes its node list once, at construction, from a list of names on the helper's section, and
 * passes it to the list handler. getExcludedList then returns those entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** List handler for the document nodes its section names; reports leave them out. */
class SeeTagHandler extends ListHandler {
    SeeTagHandler(ColorWriterHelper helper) {
        super(helper, namedNodes(helper));
    }

    List<TreeNode3> getExcludedList() {
        return getEntries();
    }

    /**
     * This must be static because it runs inside the super call, before any instance field exists.
     */
    private static List<TreeNode3> namedNodes(ColorWriterHelper helper) {
        List<TreeNode3> nodes = new ArrayList<>();
        DocumentModel document = helper.findAction(null);
        String names = AttributeUtils.getValue(helper.getSection(), "");
        // With no document or no names attribute, the handler starts with an empty list.
        if (document == null || names == null) {
            return nodes;
        }
        for (String name : TextSplitter.splitWords(names)) {
            TreeNode3 node = document.findNode(name.trim());
            // Names with no matching node are skipped rather than added as null.
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }
}
