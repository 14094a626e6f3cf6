package app.ui;

import java.util.BitSet;

/** True when the security level of the scope's settings is one of the given ones. */
public class KindsExpression extends Expression {
    private final BitSet kinds;

    public KindsExpression(BitSet kinds) {
        this.kinds = kinds;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        Category3 settings = vars.getSettings();
        // Each bit stands for the ordinal of a security level, so reordering the level constants
        // changes what an expression matches. No settings, or no level, gives false.
        return settings != null && settings.getSecurityLevel() != null && kinds.get(settings.getSecurityLevel().ordinal());
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(kinds);
    }
}
