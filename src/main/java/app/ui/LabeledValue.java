/*
 * Wraps a value in a new tree node with an optional display label, so the tree shows the label
 * while getValue returns the underlying value.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class LabeledValue {
    private final Object value;
    private final String label;

    private LabeledValue(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    public static DefaultMutableTreeNode create(Object value, String label) {
        return new DefaultMutableTreeNode(new LabeledValue(value, label));
    }

    public Object getValue() {
        return value;
    }

    @Override public String toString() {
        // With no label, the value's own text is shown.
        if (label == null) return value.toString();
        return label;
    }
}
