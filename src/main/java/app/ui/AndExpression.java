/*
 * Conjunction node of an expression tree: its children come either from a list or from the child
 * elements of a Node, and evaluate asks each child in turn.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** True when all its child expressions are true. */
public class AndExpression extends Expression {
    final List<Expression> children = new ArrayList<>();

    public AndExpression() {
    }

    public AndExpression(List<Expression> children) {
        for (Expression e : children) {
            addChild(e);
        }
    }

    AndExpression(Node n) {
        for (Node c : n.getChildElements()) {
            addChild(Expression.fromElement(c));
        }
    }

    public void addChild(Expression e) {
        // A null child, for example a null returned by fromElement, is dropped, so evaluate and
        // appendIndented do not meet null.
        if (e != null) {
            children.add(e);
        }
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        for (Expression e : children) {
            if (!e.evaluate(vars)) {
                // The first false child ends the loop, so later children are not evaluated; with
                // no children the result is true.
                return false;
            }
        }
        return true;
    }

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
