/*
 * Tests whether the stored depth of one named layer falls inside an index range. The layer and
 * range are both read from attributes of a node. Without a range attribute the range "1-" is used.
 * A layer attribute that is missing or unresolved makes every evaluation false.
 */
package app.ui;

/** True when the depth of the layer in its attribute lies in the range of its attribute. */
public class RangeSelector extends Expression {
    private final LayerName layer;
    private final IndexMatcher range;

    RangeSelector(Node n) {
        String type = n.getAttr("");
        // The attribute text is trimmed before lookup. A missing attribute leaves the layer null.
        layer = type == null ? null : Destinations.find(type.trim());
        String at = n.getAttr("");
        range = new IndexMatcher(at == null ? "1-" : at);
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int[] depths = vars.getMaxDepths();
        // A null layer, no depth data, or a layer index past the end of the depth array all count
        // as no match rather than an error.
        if (layer == null || depths == null || layer.getIndex() >= depths.length) {
            return false;
        }
        return range.contains(depths[layer.getIndex()]);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(layer == null ? "" : layer.getShortName()).append(' ').append(range);
    }
}
