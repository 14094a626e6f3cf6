package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Node of a result tree map: a name, a display name, a value (a number, a colour range, or -1 for a group) and children. */
class TreeNode6 {
    final String name;
    final String displayName;
    final Object value;
    final List<TreeNode6> children = new ArrayList<>();

    TreeNode6(String name, double value) {
        // The name also serves as the display name.
        this(name, name, value);
    }

    TreeNode6(String name, String displayName, Object value) {
        this.name = name;
        this.displayName = displayName;
        this.value = value;
    }

    void add(TreeNode6 child) {
        children.add(child);
    }

    /** The node's number: its own value, else the sum of its children's. */
    double total() {
        if (value instanceof ColorRange) {
            // A colour range counts its level, with a negative level counted as 0.
            return Math.max(((ColorRange) value).getLevel(), 0);
        }
        // A negative number, such as -1 for a group, falls through to the children's sum. For
        // example, a group with children 2 and 3 totals 5. A value of any other type sums its
        // children too.
        if (value instanceof Number && ((Number) value).doubleValue() >= 0) {
            return ((Number) value).doubleValue();
        }
        double sum = 0;
        for (TreeNode6 child : children) {
            sum += child.total();
        }
        return sum;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
