/*
 * Gathers the session's records and folds them into a value for one page. It narrows the records
 * to the leaves under an item, a category and a layer, then takes the highest measure, the summed
 * measure or the highest colour band. Most public value methods forward to one of these three
 * folds. The lookup methods match records by exact item and slot and wrap them as bindings.
 * Refresh, reset and flush each rebuild the session, and the static switches return fixed values.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A view over a risk session that totals its records for a page, an item (with the items below it),
 * a category and a layer; a null filter takes all. Also holds switches the code reads (normal-path values).
 */
public class Flags4 {
    private final Flags3 session;
    private final Project context;
    private boolean closed;

    public Flags4(Flags3 session) {
        this.session = session;
        // The context reference is read once here and passed to every Measure2 max and sum fold
        // below.
        this.context = session.getContext();
    }

    public static boolean enabled() {
        return true;
    }

    public static boolean suppressed() {
        return false;
    }

    public static boolean isActive() {
        return true;
    }

    public static boolean isDebug() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isFast() {
        return false;
    }

    public static boolean isQuick() {
        return false;
    }

    public static boolean isFlagSet() {
        return false;
    }

    public static boolean isFlagCleared() {
        return true;
    }

    public static boolean isKeepExisting() {
        return true;
    }

    public static boolean isSingleStep() {
        return false;
    }

    public static boolean isMenuAllowed() {
        return true;
    }

    public static boolean isPopupAllowed() {
        return true;
    }

    /**
     * A hidden node is dropped together with its whole subtree, and a node with children adds only
     * its descendants, never itself. For example, item A with child B (hidden, with child D) and
     * child C yields the set {C}.
     */
    private static void addLeaves(ModelNode node, Set<ModelNode> leaves) {
        if (node.isHidden()) {
            return;
        }
        if (node.hasChildren()) {
            for (ModelNode child : node.getChildren()) {
                addLeaves(child, leaves);
            }
        } else {
            leaves.add(node);
        }
    }

    /** The session's records for the item and the items below it, the category and the layer. */
    private List<Node2> records(ModelNode item, Category category, LayerName layer) {
        // Null means no item filter. An item whose subtree is all hidden gives an empty set
        // instead, so no record passes.
        Set<ModelNode> leaves = null;
        if (item != null) {
            leaves = new HashSet<>();
            addLeaves(item, leaves);
        }
        List<Node2> found = new ArrayList<>();
        for (Node2 record : session.getNodes()) {
            // Each record's kind must be one of the collected leaves, so a record whose kind is an
            // inner node never matches.
            if (leaves != null && !leaves.contains(record.getKind())) {
                continue;
            }
            // Category and layer are compared by identity, and a null filter lets every record
            // through.
            if (category != null && record.getRole() != category) {
                continue;
            }
            if (layer != null && record.getParent() != layer) {
                continue;
            }
            found.add(record);
        }
        return found;
    }

    private Measure2 highest(Page page, List<Node2> records) {
        // With no records the result stays Measure2.EMPTY. Otherwise each record's resolver for
        // the page is merged in with max under the shared context.
        Measure2 value = Measure2.EMPTY;
        for (Node2 record : records) {
            value = Measure2.max(context, value, record.resolverFor(page));
        }
        return value;
    }

    private Measure2 total(Page page, List<Node2> records) {
        // The sum uses each record's view for the page, not its resolver as highest does, so the
        // two folds may draw on different values of the same record.
        Measure2 value = Measure2.EMPTY;
        for (Node2 record : records) {
            value = Measure2.sum(context, value, record.viewFor(page));
        }
        return value;
    }

    private ColorRange combined(Page page, List<Node2> records) {
        // Bands start from UNKNOWN_BAND, which is what an empty record list returns.
        ColorRange value = ColorBand.UNKNOWN_BAND;
        for (Node2 record : records) {
            value = ColorRange.max(value, record.layoutFor(page));
        }
        return value;
    }

    /** The highest value of the item's records (the second item and the source layer do not narrow it). */
    public Measure2 evaluate(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return highest(page, records(item, category, layer));
    }

    public Measure2 evaluate(Page page, ModelNode item, LayerName layer) {
        // The short form applies no category filter.
        return highest(page, records(item, null, layer));
    }

    public Measure2 impact(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluate(page, item, key, category, layer, source);
    }

    public Measure2 impact(Page page, ModelNode item, LayerName layer) {
        return evaluate(page, item, layer);
    }

    /** The sum of the item's records. */
    public Measure2 evaluateDefault(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return total(page, records(item, category, layer));
    }

    public Measure2 evaluateDefault(Page page, ModelNode item, LayerName layer) {
        return total(page, records(item, null, layer));
    }

    public Measure2 sum(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluateDefault(page, item, key, category, layer, source);
    }

    public Measure2 sum(Page page, ModelNode item, LayerName layer) {
        return evaluateDefault(page, item, layer);
    }

    /** The highest band of the item's records. */
    public ColorRange evaluateRaw(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return combined(page, records(item, category, layer));
    }

    public ColorRange evaluateRaw(Page page, ModelNode item, LayerName layer) {
        return combined(page, records(item, null, layer));
    }

    public Measure2 resolveValue(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluate(page, item, key, category, layer, source);
    }

    public ColorRange resolveColor(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluateRaw(page, item, key, category, layer, source);
    }

    /** The model changed: the session's records are made again. */
    public void refresh() {
        session.rebuild();
    }

    public void reset() {
        session.rebuild();
    }

    public void flush() {
        session.rebuild();
    }

    public Measure2 rawCell(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluateDefault(page, item, key, category, layer, source);
    }

    /**
     * Every session record is wrapped unfiltered, in session order, into a new list on each call.
     */
    public List<Binding2> getItems() {
        return bindings(session.getNodes());
    }

    public List<Binding2> getAll() {
        return getItems();
    }

    public List<Binding2> getBindings() {
        return getItems();
    }

    public List<Binding2> getBinding() {
        return getItems();
    }

    /**
     * Counts raw session records, with no item, category or layer filter.
     */
    public int count() {
        return session.getNodes().size();
    }

    private static List<Binding2> bindings(List<Node2> records) {
        List<Binding2> result = new ArrayList<>();
        for (Node2 record : records) {
            result.add(new NodeBinding(record));
        }
        return result;
    }

    /** The records of the item in the slot (the key and the source layer do not narrow them). */
    public List<Binding2> lookupAll(ModelNode item, LayerName slot, ModelNode key, LayerName source) {
        List<Node2> found = new ArrayList<>();
        for (Node2 record : session.getNodes()) {
            // The item is matched by identity against the record's kind, with no subtree expansion
            // as in records(). A null slot takes any layer.
            if (record.getKind() == item && (slot == null || record.getParent() == slot)) {
                found.add(record);
            }
        }
        return bindings(found);
    }

    /** The first record of the item in the slot and category, or null. */
    public Binding2 lookup(ModelNode item, LayerName slot, ModelNode key, Category category, LayerName source) {
        for (Binding2 binding : lookupAll(item, slot, key, source)) {
            // The category test runs on the wrapped binding's column, so the first match in
            // session order is returned.
            if (category == null || binding.getColumn() == category) {
                return binding;
            }
        }
        return null;
    }

    public Binding2 resolve(ModelNode item, LayerName slot, ModelNode key, Category category, LayerName source) {
        return lookup(item, slot, key, category, source);
    }

    public Measure2 format(Page page, ModelNode item, ModelNode key, Category category, LayerName layer,
            LayerName source) {
        return evaluateDefault(page, item, key, category, layer, source);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Closing only sets the flag that isClosed reports.
        closed = true;
    }
}
