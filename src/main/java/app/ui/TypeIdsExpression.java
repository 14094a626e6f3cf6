package app.ui;

import java.util.BitSet;

/** True when any of the given layers is in use in the scope (depth above zero). */
public class TypeIdsExpression extends Expression {
    private final BitSet types;

    public TypeIdsExpression(BitSet types) {
        this.types = types;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int[] depths = vars.getMaxDepths();
        if (depths == null) {
            return false;
        }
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
