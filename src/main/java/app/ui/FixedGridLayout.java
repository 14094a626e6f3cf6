/*
 * Lays out a container as one column of its visible components. Each gets the full inner width and
 * its preferred height, with a fixed gap between components and a margin on every side. Sizes are
 * computed on the fly from the container's children.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the components of a container in one column, each at its preferred height and the full width, a gap apart. */
public class FixedGridLayout implements LayoutManager {

    private final int gap;
    private final int margin;

    public FixedGridLayout(int gap) {
        this(gap, 0);
    }

    public FixedGridLayout(int gap, int margin) {
        this.gap = gap;
        this.margin = margin;
    }

    /**
     * No bookkeeping is needed, since the layout reads the container's components each time.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, true);
    }

    private Dimension size(Container parent, boolean minimum) {
        int width = 0, height = 0, shown = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            // The minimum size sums the minimum heights and the preferred size the preferred ones;
            // the widest component sets the width.
            Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
            width = Math.max(width, d.width);
            height += d.height;
            shown++;
        }
        Insets in = parent.getInsets();
        // Gaps come only between shown components: two visible ones of heights 20 and 30 with gap
        // 5 and margin 4 give 20 + 30 + 5 + 8 = 63 plus insets.
        height += Math.max(0, shown - 1) * gap;
        return new Dimension(width + in.left + in.right + 2 * margin, height + in.top + in.bottom + 2 * margin);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x = in.left + margin;
        int y = in.top + margin;
        // Every component gets this same width whatever its own preferred width.
        int width = parent.getWidth() - in.left - in.right - 2 * margin;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            // Heights come from preferred sizes, not from the parent's height, so a short parent
            // does not shrink the components.
            int h = c.getPreferredSize().height;
            c.setBounds(x, y, width, h);
            y += h + gap;
        }
    }
}
