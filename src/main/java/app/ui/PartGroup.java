/*
 * Holds Binding2 parts that form one group, with the first part acting as the group's key for
 * kind, alt and spec. The combine methods fold every part's per-page value into one result, and
 * describe lists the layers the parts sit in.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class PartGroup {

    private final Project context;

    private final List<Binding2> parts = new ArrayList<>();

    /**
     * The first column is stored here, so the group is never empty and the get(0) calls in the
     * getters stay in range.
     */
    PartGroup(Project context, Binding2 firstColumn) {
        this.context = context;
        parts.add(firstColumn);
    }

    public void addPart(Binding2 column) {
        parts.add(column);
    }

    public Binding2 getFirst() {
        return parts.get(0);
    }

    public ModelNode getFirstKind() {
        return parts.get(0).getItem();
    }

    public ModelNode getFirstAlt() {
        return parts.get(0).getKey();
    }

    public Category getFirstSpec() {
        return parts.get(0).getColumn();
    }

    public String describe() {
        // The bit set drops duplicate slots, and names follow the order of
        // CatalogRegistry.getEntries(), not part order; parts in slots 5 then 2, with entries
        // ordered 2 then 5, give slot 2's name first.
        BitSet bs = new BitSet();
        for (Binding2 part : parts) {
            LayerName parent = part.getSlot();
            bs.set(parent.getIndex());
        }
        String t = "";
        for (LayerName e : CatalogRegistry.getEntries()) {
            if (bs.get(e.getIndex())) {
                // The separator goes only between names, never before the first.
                if (t.length() > 0) {
                    t += separator;
                }
                t += e.getBase();
            }
        }
        return t;
    }

    public Scale getValueFor(Page page) {
        // Only the first part's value is returned; later parts do not affect it.
        Binding2 item = parts.get(0);
        Scale state = item.createHandle(page);
        return state;
    }

    public Measure2 combineStates(Page page) {
        Measure2 total = Measure2.EMPTY;
        for (Binding2 part : parts) {
            Measure2 p = part.openSetting(page);
            total = Measure2.sum(context, total, p);
        }
        return total;
    }

    public ColorRange combineLevels(Page page) {
        // Starting from the unknown band lets max pick up the first part's level, so the result is
        // the highest level of any part.
        ColorRange total = ColorBand.UNKNOWN_BAND;
        for (Binding2 part : parts) {
            ColorRange level = part.openBinding(page);
            total = ColorBand.max(total, level);
        }
        return total;
    }

    public Measure2 combineFlags(Page page) {
        Measure2 total = Measure2.EMPTY;
        for (Binding2 part : parts) {
            Measure2 b = part.openSettingAt(page);
            total = Measure2.sum(context, total, b);
        }
        return total;
    }

    private static final String separator = "";

}
