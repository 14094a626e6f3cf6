/*
 * Same part grouping and per-page folding as a multi-part group, except that describe ignores the
 * parts. Parts accumulate through addPart, and the first one added is the key read by the getFirst
 * accessors.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SinglePartGroup {

    private final Project context;

    private final List<Binding2> parts = new ArrayList<>();

    SinglePartGroup(Project context, Binding2 firstColumn) {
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
        // Returns the first catalog entry's base name regardless of which slots the parts use.
        return CatalogRegistry.getFirstEntry().getBase();
    }

    public Scale getValueFor(Page page) {
        Binding2 item = parts.get(0);
        Scale state = item.createHandle(page);
        return state;
    }

    public Measure2 combineStates(Page page) {
        // Sums each part's setting for the page from the empty measure; combineFlags does the same
        // with openSettingAt.
        Measure2 total = Measure2.EMPTY;
        for (Binding2 t : parts) {
            Measure2 p = t.openSetting(page);
            total = Measure2.sum(context, total, p);
        }
        return total;
    }

    public ColorRange combineLevels(Page page) {
        // Keeps the highest band across all parts, starting from the unknown band.
        ColorRange total = ColorBand.UNKNOWN_BAND;
        for (Binding2 t : parts) {
            ColorRange level = t.openBinding(page);
            total = ColorBand.max(total, level);
        }
        return total;
    }

    public Measure2 combineFlags(Page page) {
        Measure2 total = Measure2.EMPTY;
        for (Binding2 t : parts) {
            Measure2 b = t.openSettingAt(page);
            total = Measure2.sum(context, total, b);
        }
        return total;
    }

}
