package app.ui;

import java.util.BitSet;

/** True when the scope's settings reach any of the given required ids. */
public class RequiredIdsExpression extends Expression {
    private final BitSet ids;

    public RequiredIdsExpression(BitSet ids) {
        this.ids = ids;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        Category3 settings = vars.getSettings();
        // No settings gives false; otherwise true when any id in the set is reachable.
        return settings != null && settings.intersectsReachable(ids);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        // A BitSet prints as a set, e.g. {1, 4, 7}.
        b.append("").append(ids);
    }
}
