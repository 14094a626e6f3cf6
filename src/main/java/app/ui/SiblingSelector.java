/*
 * An expression that reads a word list from a node attribute once, when it is built, and evaluates
 * to true as soon as any named flag is set in the scoped options.
 */
package app.ui;

import java.util.List;

/** True when any flag named in its attribute is set. */
public class SiblingSelector extends Expression {
    private final List<String> names;

    SiblingSelector(Node n) {
        String at = n.getAttr("");
        // A missing attribute is split as an empty string rather than passed on as null.
        names = TextSplitter.splitWords(at == null ? "" : at);
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        for (String name : names) {
            if (vars.getFlag(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(names);
    }
}
