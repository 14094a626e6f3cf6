/*
 * Paints a tree map of a TreeNode6 tree by recursive subdivision. Each child gets a share of its
 * parent's rectangle in proportion to its total, placed side by side at even depths and stacked at
 * odd depths, below a label strip. Leaves are filled with their ColorRange background, or with a
 * blue shade scaled by their total against the largest leaf total.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Draws a result tree as a tree map: each node gets an area by its total, nested in its parent's, split across then down by depth. */
class ChartView extends JComponent {
    private final TreeNode6 root;

    ChartView(TreeNode6 root) {
        this.root = root;
        setPreferredSize(new Dimension(800, 600));
    }

    @Override
    protected void paintComponent(Graphics g) {
        paint((Graphics2D) g);
    }

    void paint(Graphics2D g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        double max = maxLeaf(root);
        // A largest total of zero or less becomes one, so the shading never divides by zero.
        draw(g, root, 0, 0, getWidth(), getHeight(), 0, max > 0 ? max : 1);
    }

    private static double maxLeaf(TreeNode6 node) {
        double max = node.children.isEmpty() ? node.total() : 0;
        for (TreeNode6 child : node.children) {
            max = Math.max(max, maxLeaf(child));
        }
        return max;
    }

    private void draw(Graphics2D g, TreeNode6 node, int x, int y, int w, int h, int depth, double max) {
        // Rectangles rounded down to nothing are skipped along with their whole subtree.
        if (w <= 0 || h <= 0) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        if (node.children.isEmpty()) {
            if (node.value instanceof ColorRange) {
                g.setColor(((ColorRange) node.value).getBackground());
            } else {
                // The shade runs from white at zero to mid blue at the largest leaf; e.g. a share
                // of 0.5 gives (0.65, 0.8, 1).
                float share = (float) (node.total() / max);
                g.setColor(new Color(1f - 0.7f * share, 1f - 0.4f * share, 1f));
            }
            g.fillRect(x, y, w, h);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, w - 1, h - 1);
        String label = String.valueOf(node);
        if (node != root && fm.stringWidth(label) < w - 4 && fm.getHeight() < h) {
            g.drawString(label, x + 2, y + fm.getAscent());
        }
        // Inner nodes other than the root keep a strip one text line high, at most half their
        // height, for their label.
        int top = node.children.isEmpty() || node == root ? 0 : Math.min(fm.getHeight(), h / 2);
        double total = node.total();
        double done = 0;
        for (TreeNode6 child : node.children) {
            // When the parent's total is zero, the children split the space equally.
            double part = total > 0 ? child.total() / total : 1.0 / node.children.size();
            if (depth % 2 == 0) {
                // Edges come from rounding the running shares, so neighbours meet without gaps or
                // overlap.
                int cx = x + (int) Math.round(w * done);
                int cw = x + (int) Math.round(w * (done + part)) - cx;
                draw(g, child, cx, y + top, cw, h - top, depth + 1, max);
            } else {
                int cy = y + top + (int) Math.round((h - top) * done);
                int ch = y + top + (int) Math.round((h - top) * (done + part)) - cy;
                draw(g, child, x, cy, w, ch, depth + 1, max);
            }
            done += part;
        }
    }
}
