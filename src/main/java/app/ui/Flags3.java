/*
 * Holds a cache of records keyed by binding and layer, filled from the model at construction. The
 * records are also made lazily by getNode and by every lookup that goes through it. Value and
 * colour queries for a node collect the node's records over one or all categories and take the
 * maximum on a page. Route and binding queries read the project's layout. A second cache keeps
 * option objects per group and file. The static switches return fixed constants.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A risk session over a model: one record per row binding of each leaf node and layer, read per page.
 * Also holds switches the code reads; each gives the value of the normal path.
 */
public class Flags3 {
    private final Project context;
    /**
     * Keys are two-element lists, so equal binding and layer pairs share one record; a null record
     * is stored too, so a binding without a value there is not re-created.
     */
    private final Map<List<Object>, Node2> records = new LinkedHashMap<>();
    /**
     * This cache is not cleared by rebuild or close.
     */
    private final Map<List<Object>, ScopedOptions> options = new LinkedHashMap<>();
    /**
     * Only isClosed reads this flag; getNode and rebuild do not, so records can be made again
     * after close.
     */
    private boolean closed;

    public Flags3(Project context) {
        this.context = context;
        rebuild();
    }

    /** Makes the records again from the model. */
    void rebuild() {
        // Clearing first drops records of rows or bindings no longer in the model; the loop then
        // fills one entry per visible layer for each bound leaf row and category.
        records.clear();
        for (ModelNode row : context.getPageManager().getNodes()) {
            // Hidden rows and rows with children get no records; only visible leaves are cached
            // here.
            if (row.isHidden() || row.hasChildren()) {
                continue;
            }
            for (Category column : context.getCategories()) {
                RowBinding binding = context.getReportService().findEntry(row, column);
                if (binding == null) {
                    continue;
                }
                for (LayerName layer : context.getVisibleItems()) {
                    getNode(binding, layer);
                }
            }
        }
    }

    /** The options of a group in a file, made once. */
    public ScopedOptions optionsFor(Category3 group, DocumentModel file) {
        // The key is a list of group and file, so the same pair yields the same options object on
        // later calls.
        return options.computeIfAbsent(Arrays.asList(group, file), k -> new ScopedOptions(group));
    }

    /** The model's folders (rule categories). */
    public List<Category5> getCategories() {
        return context.getPageManager().getCategories();
    }

    /**
     * Each of these static switches returns a constant literal, for example true here and false in
     * second.
     */
    public static boolean first() {
        return true;
    }

    public static boolean second() {
        return false;
    }

    public static boolean getFlag() {
        return false;
    }

    public static boolean extendFlag() {
        return false;
    }

    public static boolean isActive() {
        return true;
    }

    public static void setActive(boolean value) {
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isCompact() {
        return false;
    }

    public static boolean isDense() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isExplicit() {
        return false;
    }

    public static boolean isNested() {
        return true;
    }

    public static boolean isFlagSet() {
        return true;
    }

    public static boolean isFlagSetAlt() {
        return false;
    }

    public static boolean isMultiSelect() {
        return true;
    }

    public static boolean isMultiple() {
        return true;
    }

    public static boolean isToggleMode() {
        return true;
    }

    public static boolean isTracing() {
        return true;
    }

    public static boolean isVerbose() {
        return false;
    }

    /** The record of a row binding on a layer, made on first use; null when the binding has no value there. */
    public Node2 getNode(RowBinding binding, LayerName layer) {
        List<Object> key = Arrays.asList(binding, layer);
        // containsKey rather than a null check keeps a stored null from being created again on
        // each call.
        if (!records.containsKey(key)) {
            records.put(key, LegBase.create(binding, layer));
        }
        return records.get(key);
    }

    public Node2 getNode(Binding binding, LayerName layer) {
        List<Object> key = Arrays.asList(binding, layer);
        if (!records.containsKey(key)) {
            // This overload shares the map with the RowBinding one but makes scheduled records
            // over the event bus's pages.
            records.put(key, LegBase.createScheduled(binding, layer, context.getEventBus().getPages()));
        }
        return records.get(key);
    }

    public Node2 resolve(RowBinding binding, LayerName layer) {
        return getNode(binding, layer);
    }

    public Node2 resolve(Binding binding, LayerName layer) {
        return getNode(binding, layer);
    }

    /** The records of the node on the layer: for one category, or for all when it is null. */
    private List<Node2> recordsFor(ModelNode node, Category category, LayerName layer) {
        List<Node2> found = new ArrayList<>();
        // With a category, at most one record is found; without one, this recurses once per
        // project category and joins the results.
        if (category != null) {
            RowBinding binding = context.getReportService().findEntry(node, category);
            Node2 record = binding == null ? null : getNode(binding, layer);
            if (record != null) {
                found.add(record);
            }
            return found;
        }
        // These recordsFor calls go through getNode, so a lookup can add records to the cache as a
        // side effect.
        for (Category column : context.getCategories()) {
            found.addAll(recordsFor(node, column, layer));
        }
        return found;
    }

    /** The value of the node on the page: the highest over the records. */
    public Measure2 resolveValue(Page page, ModelNode node, Category category, LayerName layer) {
        Measure2 value = null;
        for (Node2 record : recordsFor(node, category, layer)) {
            // The first record's value starts the result, and each further one is combined with
            // Measure2.max; with no records the result is null.
            value = value == null ? record.resolverFor(page) : Measure2.max(context, value, record.resolverFor(page));
        }
        return value;
    }

    public ColorRange resolveColor(Page page, ModelNode node, Category category, LayerName layer) {
        ColorRange color = null;
        for (Node2 record : recordsFor(node, category, layer)) {
            // Colours combine the same way through ColorRange.max, and null means the node has no
            // records.
            color = color == null ? record.layoutFor(page) : ColorRange.max(color, record.layoutFor(page));
        }
        return color;
    }

    public Measure2 resolve(Page page, ModelNode node, Category category, LayerName layer) {
        return resolveValue(page, node, category, layer);
    }

    public Measure2 valueFor(Page page, ModelNode node, Category category, LayerName layer) {
        return resolveValue(page, node, category, layer);
    }

    public ColorRange colorFor(Page page, ModelNode node, Category category, LayerName layer) {
        return resolveColor(page, node, category, layer);
    }

    public Measure2 rawCell(Page page, ModelNode node, Category category, LayerName layer) {
        return resolveValue(page, node, category, layer);
    }

    public List<Node2> getNodes() {
        List<Node2> nodes = new ArrayList<>();
        for (Node2 record : records.values()) {
            // Null entries, for bindings without a value on a layer, are skipped, so every list
            // and array built from this one holds only real records.
            if (record != null) {
                nodes.add(record);
            }
        }
        return nodes;
    }

    public List<Node2> getItems() {
        return getNodes();
    }

    public List<RowBinding> collectEntries(LayerType zone, ModelNode node, Category category) {
        return bindingsFor(zone, node, category);
    }

    /** The records of a row binding by layer. */
    public Map<LayerName, Node2> describe(RowBinding binding) {
        Map<LayerName, Node2> found = new LinkedHashMap<>();
        for (LayerName layer : context.getVisibleItems()) {
            // This calls getNode for each visible layer, so describing a binding creates any
            // missing records.
            Node2 record = getNode(binding, layer);
            if (record != null) {
                found.put(layer, record);
            }
        }
        return found;
    }

    public List<Node2> getAll() {
        return getNodes();
    }

    /** The routes of the layer's entries, as the model's route layout holds them. */
    public List<ChainNode> nodesFor(LayerType layer) {
        return context.getLayout().getLayoutFor(layer);
    }

    public List<ChainNode> findItems(LayerType layer) {
        return nodesFor(layer);
    }

    /** The routes of all groups that start at an entry of the layer. */
    public List<ChainNode> getLayersFor(LayerType type) {
        // A route counts when its owner is one of the layer's entries; routes are gathered per
        // page group in page-list order.
        List<Component2> entries = context.getLayerSet(type).getEntries();
        List<ChainNode> routes = new ArrayList<>();
        for (Category3 group : context.getPageList()) {
            for (ChainNode node : context.getLayout().getRoutes(group)) {
                if (entries.contains(node.getOwner())) {
                    routes.add(node);
                }
            }
        }
        return routes;
    }

    public List<EdgeBinding> bindingsFor(LayerType layer) {
        List<EdgeBinding> bindings = new ArrayList<>();
        for (ChainNode node : nodesFor(layer)) {
            // Each route of the layer becomes one edge binding built from the route's registry.
            bindings.add(new EdgeBinding(node.getRegistry(), node));
        }
        return bindings;
    }

    /** The row bindings of the session's records for the node (and category; the zone does not narrow them). */
    public List<RowBinding> bindingsFor(LayerType zone, ModelNode node, Category category) {
        List<RowBinding> bindings = new ArrayList<>();
        for (Node2 record : getNodes()) {
            // Records match on node identity and, when a category is given, on category identity;
            // the list check keeps each binding once.
            if (record.getKind() == node && (category == null || record.getRole() == category)
                    && !bindings.contains(record.getBounds())) {
                bindings.add(record.getBounds());
            }
        }
        return bindings;
    }

    public List<Node2> getAllColumns() {
        return getNodes();
    }

    public Node2[] getColumns() {
        return getNodes().toArray(new Node2[0]);
    }

    public Node2[] getAllNodes() {
        return getColumns();
    }

    Project getContext() {
        return context;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // The records are dropped along with setting the flag, while the options cache is kept.
        closed = true;
        records.clear();
    }
}
