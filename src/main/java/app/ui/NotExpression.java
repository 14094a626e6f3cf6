/*
 * Negates one child expression built from the given node; a missing child makes it always true.
 */
package app.ui;

/** True when its child expression is false. */
public class NotExpression extends Expression {
    private final Expression child;

    NotExpression(Node n) {
        child = Expression.create(n);
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        return child == null || !child.evaluate(vars);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        // Prints its own indented line, then the child one level deeper.
        appendIndent(depth, b);
        b.append("\n");
        if (child != null) {
            child.appendIndented(depth + 1, b);
        }
    }
}
