/*
 * Measures and places a container's visible components in rows, left to right, with a fixed gap.
 * Per-component constraint text is kept in a map from add to remove. Preferred size, minimum size
 * and the real layout all run one routine, and only the real layout sets bounds. Words in a
 * constraint can break the row, move to a tab stop shared by all rows, or stretch a component.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Form layout: components flow along a line; a constraint word may start a new line, move to the next tab stop
 * (stops line up over all lines) or stretch the component to the right edge.
 */
class Host implements LayoutManager2 {
    private static final int GAP = 5;
    /**
     * Constraint text per component; a null constraint is stored as an empty string.
     */
    private final Map<Component, String> constraints = new HashMap<Component, String>();

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, constraint == null ? "" : constraint.toString());
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return arrange(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return arrange(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        arrange(parent, true);
    }

    private boolean has(Component comp, String token) {
        String constraint = constraints.get(comp);
        // Padding both sides with spaces makes only whole words match: constraint "a bc" becomes "
        // a bc ", which contains " bc " but not " b ".
        return constraint != null && (" " + constraint.trim() + " ").contains(" " + token + " ");
    }

    private Dimension arrange(Container parent, boolean place) {
        Insets in = parent.getInsets();
        OffsetList stops = new OffsetList(this, null);
        Dimension size = new Dimension();
        // Both passes use the same stops list, so the second pass reads every offset the first
        // pass inserted, including offsets from later rows. Components are placed only in the
        // second pass, and the returned size is the one from that pass.
        for (int pass = 0; pass < 2; pass++) {
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            int tab = 0;
            int width = 0;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                // A break takes effect only once the row holds something (x > 0). The row moves
                // down by its tallest height plus one gap, or two gaps for one of the words.
                if (x > 0 && (has(comp, "") || has(comp, ""))) {
                    y += lineHeight + (has(comp, "") ? 2 * GAP : GAP);
                    x = 0;
                    lineHeight = 0;
                    tab = 0;
                }
                if (has(comp, "")) {
                    stops.insertOffset(tab, x);
                    x = Math.max(x, stops.valueAt(tab++));
                }
                int w = d.width;
                if (has(comp, "")) {
                    // Stretching never shrinks below the preferred width: with a parent 300 wide,
                    // insets 10 and 10, and x = 80, w = max(pref, 200).
                    w = Math.max(w, parent.getWidth() - in.left - in.right - x);
                }
                if (place && pass == 1) {
                    comp.setBounds(in.left + x, in.top + y, w, d.height);
                }
                // x advances by the preferred width, not the stretched one, and includes a
                // trailing gap: widths 50 and 30 end at x = 90.
                x += d.width + GAP;
                lineHeight = Math.max(lineHeight, d.height);
                width = Math.max(width, x);
            }
            size = new Dimension(width + in.left + in.right, y + lineHeight + in.top + in.bottom);
        }
        return size;
    }
}
