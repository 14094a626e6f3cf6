package app.ui;

/** True when the depth of the given layer (of the deepest layer when none is given) lies in the range. */
public class RangeExpression extends Expression {
    private final LayerName layer;
    private final String label;
    private final IndexMatcher range;

    public RangeExpression(LayerName layer, String label, IndexMatcher range) {
        this.layer = layer;
        this.label = label;
        this.range = range;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int[] depths = vars.getMaxDepths();
        // Without known depths the expression is false.
        if (depths == null) {
            return false;
        }
        if (layer != null) {
            // A layer index past the end of the depths counts as no match instead of failing.
            return layer.getIndex() < depths.length && range.contains(depths[layer.getIndex()]);
        }
        // Starts at 0, so an empty depths array tests depth 0.
        int max = 0;
        for (int d : depths) {
            max = Math.max(max, d);
        }
        return range.contains(max);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        // A null label prints as nothing before the range.
        b.append(label == null ? "" : label).append(' ').append(range);
    }
}
