/*
 * Boolean expression over a set of layer indexes: it is true when the scope's maximum depth at any
 * of those indexes is above zero.
 */
package app.ui;

import java.util.BitSet;

/** True when any layer named in its attribute is in use in the scope (depth above zero). */
public class TypeSelector extends Expression {
    private final BitSet types;

    TypeSelector(BitSet types) {
        this.types = types;
    }

    TypeSelector(Node n) {
        types = new BitSet();
        String at = n.getAttr("");
        // A missing attribute, or names that match no layer, leave bits unset; an empty set makes
        // evaluate return false.
        if (at != null) {
            for (String name : TextSplitter.splitWords(at)) {
                LayerName layer = Destinations.find(name);
                if (layer != null) {
                    types.set(layer.getIndex());
                }
            }
        }
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int[] depths = vars.getMaxDepths();
        if (depths == null) {
            return false;
        }
        // Set bits come in ascending order, so the first one past the depth array ends the scan.
        // With bits {1, 4} and depths [0, 0, 3], index 1 reads 0, index 4 stops the loop, and the
        // result is false.
        for (int i = types.nextSetBit(0); i >= 0 && i < depths.length; i = types.nextSetBit(i + 1)) {
            if (depths[i] > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(types);
    }
}
