/*
 * Groups Node2 rows, with the first row acting as the key that GroupBuilder compares new rows
 * against through getFirstKind and getFirstSpec. For each page it reports the first row's state
 * and combines all rows' resolver values, layout levels and view values.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class TokenGroup {

    private final Project context;

    private final List<Node2> items = new ArrayList<>();

    /**
     * The seed row is stored here, so the group is never empty and get(0) stays in range.
     */
    TokenGroup(Project context, Node2 firstItem) {
        this.context = context;
        items.add(firstItem);
    }

    public void addItem(Node2 item) {
        items.add(item);
    }

    public Node2 getFirst() {
        return items.get(0);
    }

    public ModelNode getFirstKind() {
        return items.get(0).getKind();
    }

    public Category getFirstSpec() {
        return items.get(0).getRole();
    }

    public String describe() {
        // The bit set removes duplicate parent layers; names come out in catalog order with the
        // separator only between them.
        BitSet bits = new BitSet();
        for (Node2 item : items) {
            LayerName parent = item.getParent();
            bits.set(parent.getIndex());
        }
        String s = "";
        for (LayerName e : CatalogRegistry.getEntries()) {
            if (bits.get(e.getIndex())) {
                if (s.length() > 0) {
                    s += separator;
                }
                s += e.getBase();
            }
        }
        return s;
    }

    public Scale getValueFor(Page page) {
        Node2 item = items.get(0);
        // Only the first row's state is reported, whatever the other rows hold.
        Scale value = item.stateFor(page);
        return value;
    }

    public Measure2 combineStates(Page page) {
        Measure2 total = Measure2.EMPTY;
        for (Node2 item : items) {
            Measure2 state = item.resolverFor(page);
            total = Measure2.sum(context, total, state);
        }
        return total;
    }

    public ColorRange combineLevels(Page page) {
        ColorRange total = ColorBand.UNKNOWN_BAND;
        for (Node2 item : items) {
            ColorRange level = item.layoutFor(page);
            total = ColorBand.max(total, level);
        }
        return total;
    }

    public Measure2 combineFlags(Page page) {
        Measure2 total = Measure2.EMPTY;
        for (Node2 item : items) {
            // Unlike combineStates, this sums each row's viewFor value rather than its resolver.
            Measure2 count = item.viewFor(page);
            total = Measure2.sum(context, total, count);
        }
        return total;
    }

    private static final String separator = "";
}
