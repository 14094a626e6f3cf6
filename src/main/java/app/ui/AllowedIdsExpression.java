package app.ui;

import java.util.BitSet;

/** True when the scope's settings carry any of the given entry ids. */
public class AllowedIdsExpression extends Expression {
    private final BitSet ids;

    public AllowedIdsExpression(BitSet ids) {
        this.ids = ids;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        Category3 settings = vars.getSettings();
        // No settings in scope gives false, not an error. Ids inherited by the settings count too.
        return settings != null && settings.intersectsInherited(ids);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(ids);
    }
}
