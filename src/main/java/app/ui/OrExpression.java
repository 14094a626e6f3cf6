/*
 * Evaluates to true when at least one child expression is true, checking the children in the order
 * they were added and stopping at the first true one. With no children it is false.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** True when any of its child expressions is true. */
public class OrExpression extends Expression {
    private final List<Expression> children = new ArrayList<>();

    public OrExpression() {
    }

    /**
     * Builds one child from each child element of the node; an element that Expression.fromElement
     * turns into null adds nothing.
     */
    OrExpression(Node n) {
        for (Node c : n.getChildElements()) {
            addChild(Expression.fromElement(c));
        }
    }

    public void addChild(Expression e) {
        if (e != null) {
            children.add(e);
        }
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        for (Expression e : children) {
            if (e.evaluate(vars)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes its own indented line, then each child one level deeper, each child followed by a
     * newline.
     */
    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("\n");
        for (Expression e : children) {
            e.appendIndented(depth + 1, b);
            b.append('\n');
        }
    }
}
