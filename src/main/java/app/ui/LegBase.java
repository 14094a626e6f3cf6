/*
 * Provides the abstract base for Node2 legs. It re-declares the node accessors as abstract and
 * adds a filter helper and two factories. Each factory returns null when the binding carries no
 * usable value for the layer; otherwise it returns a BindingLeg or a ScheduledLeg.
 */
package app.ui;

import java.util.List;

public abstract class LegBase implements Node2 {
    /**
     * This label is passed to DebugLog when a binding with an expression is wrapped.
     */
    private static final String MESSAGE;

    // Decodes the packed message text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The length check keeps the do-while from writing index 0 of an empty array.
        if (chars.length != 0) do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ key));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public LegBase() {
    }

    /**
     * Each check applies only when its object is non-null, so a null binding and a null layer both
     * pass. For example, a binding whose key name is "a", checked with keyName "b", returns false.
     */
    boolean matchesFilter(RowBinding binding, LayerName layer, String keyName, String columnName, String layerName) {
        if (binding != null && !binding.getKey().getName().equals(keyName)) return false;
        if (binding != null && !binding.getColumn().getName().equals(columnName)) return false;
        if (layer != null && !layer.getShortName().equals(layerName)) return false;
        return true;
    }

    /**
     * Returns null when the binding has no value at this layer, so callers must check for null.
     */
    public static LegBase create(RowBinding binding, LayerName layer) {
        if (binding.getValue(layer) == null)
            return null;
        if (binding.getExpression() != null) {
            DebugLog.logLabeled(MESSAGE, binding);
        }
        return new BindingLeg(binding, layer);
    }

    /**
     * Only a strictly positive value yields a leg. A value of 0.0 or below gives null, while 0.5
     * gives a ScheduledLeg.
     */
    public static LegBase createScheduled(Binding binding, LayerName layer, final List<Page> list) {
        if (binding.valueFor(layer) <= 0)
            return null;
        return new ScheduledLeg(binding, layer, list);
    }

    @Override
    public abstract Spec getSpec();

    @Override
    public abstract CellValue2 getMeta();

    @Override
    public abstract double weightOf(Page page);

    @Override
    public abstract int getCount();

    @Override
    public abstract Scale stateFor(Page page);

    @Override
    public abstract Measure2 resolverFor(Page page);

    @Override
    public abstract Measure2 viewFor(Page page);

    @Override
    public abstract ColorBand layoutFor(Page page);

    @Override
    public abstract ModelNode getKind();

    @Override
    public abstract Flags getGroup();

    @Override
    public abstract Category getRole();

    @Override
    public abstract CacheEntry getPhase();

    @Override
    public abstract LayerName getParent();

    @Override
    public abstract Context lookupIn(Page page);

    @Override
    public abstract Scale getState();

    @Override
    public abstract Measure2 getResolver();

    @Override
    public abstract ColorBand getLayout();

    @Override
    public abstract Measure2 getView();

    @Override
    public abstract void setValue(Object value);
}
