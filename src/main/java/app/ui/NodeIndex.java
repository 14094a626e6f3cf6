/*
 * For one selected node and context, keeps one list per catalog entry of the nodes whose priority
 * percentage combines to a positive value for that entry. buildIndex records the selection and
 * fills the lists. isIndexed looks up a node in the list at the context's index, and reset clears
 * all of it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NodeIndex {
    private final LayerName baseContext = CatalogRegistry.getFirstEntry();
    private ModelNode selected;
    private LayerName activeContext;
    /**
     * One list per catalog entry, sized once from the registry count and indexed by
     * LayerName.getIndex.
     */
    private final List<ModelNode>[] buckets;

    public NodeIndex() {
        buckets = new List[CatalogRegistry.countEntries()];
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new ArrayList<>();
        }
    }

    public void reset() {
        selected = null;
        activeContext = null;
        for (List<ModelNode> bucket : buckets) {
            bucket.clear();
        }
    }

    public ModelNode getSelected() {
        return selected;
    }

    public LayerName getActiveContext() {
        return activeContext;
    }

    /**
     * Lists are appended to, not cleared, so call reset first to drop entries left by an earlier
     * selection.
     */
    public void buildIndex(ModelNode node, LayerName context) {
        selected = node;
        activeContext = context;
        context.getIndex();
        Map<ModelNode, Percentage> priorities = node.getPriorities();
        for (Map.Entry<ModelNode, Percentage> entry : priorities.entrySet()) {
            ModelNode target = entry.getKey();
            Percentage percentage = entry.getValue();
            for (LayerName layer : CatalogRegistry.getEntries()) {
                int index = layer.getIndex();
                int value = percentage.combine(layer, context);
                // A target is listed under a layer only when its combined value is above zero. One
                // target can appear under several layers.
                if (value > 0) {
                    buckets[index].add(target);
                }
            }
        }
    }

    public boolean isIndexed(ModelNode node, LayerName context) {
        return buckets[context.getIndex()].contains(node);
    }
}
