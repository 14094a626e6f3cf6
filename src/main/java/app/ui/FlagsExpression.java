package app.ui;

import java.util.BitSet;

/** True when the scope sets the flag named after any of the given categories. */
public class FlagsExpression extends Expression {
    private final BitSet flags;

    public FlagsExpression(BitSet flags) {
        this.flags = flags;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        // Bits are read by category index. The first category whose bit is set and whose flag the
        // scope sets gives true. No categories or no set bits give false.
        for (Category flag : PathRegistry.getAll()) {
            if (flags.get(flag.getIndex()) && vars.getFlag(flag.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(flags);
    }
}
