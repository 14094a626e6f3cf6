/*
 * Boolean expression built from a node. It counts how many of its child expressions are true and
 * tests that count against an IndexMatcher.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** True when the number of true child expressions lies in the range of its attribute. */
public class CountExpression extends Expression {
    private final List<Expression> children = new ArrayList<>();
    private final IndexMatcher count;

    CountExpression(Node n) {
        String at = n.getAttr("");
        // A missing or blank attribute gives a matcher built from 1 and Integer.MAX_VALUE.
        count = at == null || at.trim().isEmpty() ? new IndexMatcher(1, Integer.MAX_VALUE) : new IndexMatcher(at);
        for (Node c : n.getChildElements()) {
            // Children that give no expression are left out and do not count.
            Expression e = Expression.fromElement(c);
            if (e != null) {
                children.add(e);
            }
        }
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        int n = 0;
        // Every child is evaluated, with no early exit. With three children of which two are true,
        // n is 2 and the result is count.contains(2).
        for (Expression e : children) {
            if (e.evaluate(vars)) {
                n++;
            }
        }
        return count.contains(n);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        // Prints the matcher on one line and each child one level deeper, each on its own line.
        appendIndent(depth, b);
        b.append("").append(count).append('\n');
        for (Expression e : children) {
            e.appendIndented(depth + 1, b);
            b.append('\n');
        }
    }
}
