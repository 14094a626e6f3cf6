package app.ui;

/** True when the deepest layer of the scope lies in the range of its attribute. */
public class DepthSelector extends Expression {
    private final IndexMatcher range;

    DepthSelector(Node n) {
        String at = n.getAttr("");
        // Without the attribute, the range text is "0".
        range = new IndexMatcher(at == null ? "0" : at);
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int[] depths = vars.getMaxDepths();
        // No depths, or only negative ones, count as a deepest layer of 0.
        int max = 0;
        if (depths != null) {
            for (int d : depths) {
                max = Math.max(max, d);
            }
        }
        return range.contains(max);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(range);
    }
}
