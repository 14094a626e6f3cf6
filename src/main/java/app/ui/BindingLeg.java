/*
 * Adapts one row binding in one layer to the leg interface. The number, value, display and mode
 * are read from the binding. Each per-page answer comes from the StateMap given to setValue when
 * it has an entry for that page. reset or setValue(null) drops the map.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

/** A leg over the value a row binding holds in one layer: the same at every page unless overridden. */
public class BindingLeg extends LegBase {
    private final RowBinding binding;
    private final LayerName layer;
    private StateMap overrides;

    BindingLeg(RowBinding binding, LayerName layer) {
        this.binding = binding;
        this.layer = layer;
    }

    /**
     * A page missing from the map falls back to the binding, just as when there is no map.
     */
    private Rate override(Page page) {
        return overrides == null ? null : overrides.get(page);
    }

    @Override
    public Spec getSpec() {
        return binding.getNumber(layer);
    }

    @Override
    public CellValue2 getMeta() {
        return binding.getValue(layer);
    }

    /** The share the binding's number stands for (a percentage). */
    @Override
    public double weightOf(Page page) {
        Spec spec = getSpec();
        // Example: a number of 25 gives 0.25; no number gives 0, whatever the page.
        return spec == null ? 0.0 : spec.getValue() / 100.0;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Scale stateFor(Page page) {
        Rate r = override(page);
        // Each Rate field feeds one answer: amount the state, begin the resolver, end the view,
        // mean the layout.
        return r != null ? r.amount : getState();
    }

    @Override
    public Measure2 resolverFor(Page page) {
        Rate r = override(page);
        return r != null ? r.begin : getResolver();
    }

    @Override
    public Measure2 viewFor(Page page) {
        Rate r = override(page);
        return r != null ? r.end : getView();
    }

    @Override
    public ColorBand layoutFor(Page page) {
        Rate r = override(page);
        return r != null ? r.mean : getLayout();
    }

    @Override
    public ModelNode getKind() {
        return binding.getKey();
    }

    @Override
    public Flags getGroup() {
        return null;
    }

    @Override
    public Category getRole() {
        return binding.getColumn();
    }

    @Override
    public CacheEntry getPhase() {
        return null;
    }

    @Override
    public LayerName getParent() {
        return layer;
    }

    @Override
    public Context lookupIn(Page page) {
        return binding.getUnit();
    }

    @Override
    public Scale getState() {
        return binding.getMode();
    }

    @Override
    public Measure2 getResolver() {
        Measure2 m = binding.getDisplay(layer);
        // A missing display is read as Measure2.EMPTY instead of null.
        return m == null ? Measure2.EMPTY : m;
    }

    /** The value times the binding's scale. */
    @Override
    public Measure2 getView() {
        Scale mode = getState();
        double v = Measure2.valueOrZero(getResolver());
        // Example: a resolved value of 4 with a mode value of 2.5 gives 10 in the key's context;
        // without a mode the view is EMPTY.
        return mode == null ? Measure2.EMPTY : Measure2.fromValue(binding.getKey().context, v * mode.getValue());
    }

    @Override
    public ColorBand getLayout() {
        Scale mode = getState();
        // Without a mode the band is UNKNOWN_BAND; otherwise the mode places the resolved value in
        // a band.
        return mode == null ? ColorBand.UNKNOWN_BAND : ColorBand.fromValue(Measure2.valueOrZero(getResolver()), mode);
    }

    @Override
    public RowBinding getBounds() {
        return binding;
    }

    @Override
    public void setValue(Object value) {
        // Anything but a StateMap or null fails the cast here.
        overrides = (StateMap) value;
    }

    @Override
    public void reset() {
        overrides = null;
    }

    @Override
    public void attach(TreeItem4 item) {
        // Attaching only logs the item; the leg keeps no children.
        DebugLog.logLabeled(String.valueOf(this), item);
    }

    @Override
    public List<TreeItem4> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return binding + " " + (layer == null ? "" : layer.getShortName());
    }
}
