/*
 * Models a link between two Component2 endpoints and tracks the ModelNode flows that run over it.
 * The constructor takes the layer kind, owning project and root resource from the first endpoint
 * only. addLink, removeLink and clearLinks maintain the set of flows, and findEdges walks the tree
 * under root to gather the resources those flows use before handing them to a ChainNode's table.
 * The static helpers compute per-page averages and per-flow maxima from a flow's top-level flags.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class ChannelPair {
    private final LayerType kind;
    private final Project context;
    private final Component2 first;
    private final Component2 second;
    private final ResourceNode root;
    /**
     * A HashSet, so adding the same flow twice keeps one copy; getLinks returns this live set, so
     * changes made through it change the pair.
     */
    private final Set<ModelNode> linkedFlows = new HashSet<>();
    /**
     * Filled by the static block below: index 0 labels the debug log in addLink, and index 1 is
     * the format for toString, which receives both endpoints.
     */
    private static final String[] messages;

    static ChannelPair of(Component2 c1, Component2 c2) {
        return new ChannelPair(c1, c2);
    }

    public ChannelPair(Component2 first, Component2 second) {
        // Only the first endpoint supplies the layer kind and project; the second endpoint is not
        // compared against them.
        kind = first.getLayer();
        context = first.owner;
        this.first = first;
        this.second = second;

        // The mode layer for kind becomes the tree root that addLink checks against and findEdges
        // searches from.
        root = Session.getModeLayer(kind);
    }

    @Override
    public String toString() {
        return String.format(messages[1], first, second);
    }

    /**
     * A flow whose flags lack root is still added; the mismatch is only written to the debug log.
     */
    void addLink(ModelNode flow) {
        if (!flow.getFlags().hasFlag(root))
            DebugLog.logLabeled(messages[0], flow);
        linkedFlows.add(flow);
    }

    void removeLink(ModelNode flow) {
        linkedFlows.remove(flow);
    }

    void clearLinks() {
        linkedFlows.clear();
    }

    /**
     * Compares by identity, not equals, so an equal but distinct Component2 does not count.
     */
    boolean involves(Component2 to) {
        return to == first || to == second;
    }

    /**
     * Returns the opposite endpoint, or null when the argument is neither endpoint.
     */
    public Component2 other(Component2 than) {
        if (than == first)
            return second;
        if (than == second)
            return first;
        return null;
    }

    public Set<ModelNode> getLinks() {
        return linkedFlows;
    }

    /**
     * Merges, over every linked flow, the nodes under root that the flow's flags contain, then
     * lets the node's table collect matching slots. With no linked flows the flag set is empty but
     * the table is still queried.
     */
    public Collection<Slot> findEdges(ChainNode node) {
        HashSet<Slot> result = new HashSet<>();
        int[] state = Component2.getSharedState();
        Set<ResourceNode> flags = new HashSet<>();
        for (ModelNode flow : linkedFlows) {
            collectReachable(flags, flow.getFlags(), root);
            if (state == null)
                break;
        }
        node.getTable().collectAll(result, node.getModifierFactor(), flags);
        return result;
    }

    /**
     * Depth-first over enabled children, so a selected child is still found under an unselected
     * parent; a null reference ends that branch.
     */
    private void collectReachable(Set<ResourceNode> reachable, Selection used, ResourceNode reference) {
        int[] state = Component2.getSharedState();
        if (reference == null)
            return;
        if (used.contains(reference))
            reachable.add(reference);
        for (ResourceNode child : reference.getEnabledChildren()) {
            collectReachable(reachable, used, child);
            if (state == null)
                break;
        }
    }

    public boolean spans(ModelNode link) {
        return link.containsData(first) && link.containsData(second);
    }

    /**
     * Builds one accumulator, runs it once, then reads an average for each visible page, so the
     * array has one slot per visible page in list order.
     */
    private static double[] computeValues(LayerType category, ModelNode flow, Category chart) {
        Project context = flow.context;
        WeightAccumulator wra = new WeightAccumulator(context);
        int[] state = Component2.getSharedState();
        AnalysisContext sap = new AnalysisContext(category, flow);
        wra.accumulate(sap, chart);
        List<Page> visible = context.getEventBus().getVisibleList();
        double[] values = new double[visible.size()];
        for (int i = 0; i < visible.size(); i++) {
            if (state == null)
                return values;
            values[i] = wra.average(i);
        }
        return values;
    }

    /**
     * Recomputes the whole array on every call; the page index must be below the visible page
     * count, or the array access throws.
     */
    public static double valueOf(LayerType category, ModelNode flow, Category chart, Page perspective) {
        return computeValues(category, flow, chart)[perspective.getIndex()];
    }

    /**
     * Takes the integer maximum of the indexes and scales it at the end, so indexes 40 and 75 give
     * 0.75. A missing sample counts as 0, which makes 0 the floor and the result for a flow with
     * no top-level flags.
     */
    public static double maxRatio(ModelNode flow, ResourceNode group, Category chart, LayerName modeName) {
        int[] state = Component2.getSharedState();
        int max = 0;
        FileIndex reports = group.getAccessList();
        for (ResourceNode peripheral : flow.getFlags().getTopLevel()) {
            WeightedSummary sample = reports.getEdgeWeights(peripheral).get(chart);
            max = Math.max(max, sample == null ? 0 : sample.getIndex(modeName));
            if (state == null)
                break;
        }
        return max / 100.0;
    }

    /**
     * Same walk as maxRatio, but compares raw weights without scaling.
     */
    public static double maxValue(ModelNode flow, ResourceNode group, Category chart) {
        int[] state = Component2.getSharedState();
        double max = 0;
        FileIndex reports = group.getAccessList();
        for (ResourceNode peripheral : flow.getFlags().getTopLevel()) {
            WeightedSummary sample = reports.getEdgeWeights(peripheral).get(chart);
            max = Math.max(max, sample == null ? 0 : sample.getWeight());
            if (state == null)
                break;
        }
        return max;
    }

    /**
     * Scales each index by 100 before comparing, so the result matches maxRatio in double form: 75
     * gives 0.75.
     */
    public static double maxValue(ModelNode flow, ResourceNode group, Category chart, LayerName layer) {
        double max = 0;
        FileIndex reports = group.getAccessList();
        for (ResourceNode peripheral : flow.getFlags().getTopLevel()) {
            WeightedSummary sample = reports.getEdgeWeights(peripheral).get(chart);
            max = Math.max(max, sample == null ? 0 : sample.getIndex(layer) / 100.0D);
        }
        return max;
    }

    // Decodes the message table
    static {
        // One slot for each message used by this class.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        while (true) {
            if (dataLength == 0) break;
            pos++;
            if (dataLength == 0) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each character is XORed with 29 combined with one of seven masks chosen by its
                // position in the chunk; after a chunk, the character that follows gives the next
                // chunk's length.
                chars[j] = (char) (chars[j] ^ (29 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
