package app.ui;

/** Its child expression, evaluated in the enclosing scope (in the scope itself at the top). */
public class ParentSelector extends Expression {
    private final Expression child;

    ParentSelector(Node n) {
        child = Expression.create(n);
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        ScopedOptions parent = vars.getParent();
        // At the top scope, which has no parent, the child is evaluated in vars itself. A null
        // child makes the result false.
        return child != null && child.evaluate(parent == null ? vars : parent);
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("\n");
        if (child != null) {
            child.appendIndented(depth + 1, b);
        }
    }
}
