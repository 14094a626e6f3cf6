package app.ui;

/** True when the flag in its attribute has the value of its attribute (true when left out). */
public class AttributeSelector extends Expression {
    private final String name;
    private final boolean value;

    AttributeSelector(Node n) {
        name = n.getAttr("");
        String v = n.getAttr("");
        // A missing attribute means true. Any text other than true, case ignored, means false.
        value = v == null || Boolean.parseBoolean(v.trim());
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        return vars.getFlag(name) == value;
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append(name).append('=').append(value);
    }
}
