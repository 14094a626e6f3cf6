package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/** Draws a result tree as indented rows, each with a bar for its value; colour ranges show in their own colour. */
class ChartView extends JComponent {
    private static final int ROW = 18;
    private final TreeNode6 root;

    ChartView(TreeNode6 root) {
        this.root = root;
        setPreferredSize(new Dimension(600, ROW * (count(root) + 1)));
    }

    private static int count(TreeNode6 node) {
        int n = 1;
        for (TreeNode6 child : node.children) {
            n += count(child);
        }
        return n;
    }

    @Override
    protected void paintComponent(Graphics g) {
        paint((Graphics2D) g);
    }

    void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        double max = 0;
        for (TreeNode6 child : root.children) {
            max = Math.max(max, maxLeaf(child));
        }
        draw(g, root, 0, new int[] { 0 }, max > 0 ? max : 1);
    }

    private static double maxLeaf(TreeNode6 node) {
        double max = node.children.isEmpty() ? node.total() : 0;
        for (TreeNode6 child : node.children) {
            max = Math.max(max, maxLeaf(child));
        }
        return max;
    }

    private void draw(Graphics2D g, TreeNode6 node, int depth, int[] row, double max) {
        FontMetrics fm = g.getFontMetrics();
        int y = row[0]++ * ROW;
        int labelWidth = getWidth() / 2;
        g.setColor(Color.BLACK);
        g.drawString(String.valueOf(node), 4 + depth * 12, y + fm.getAscent() + 2);
        if (node.children.isEmpty()) {
            int barWidth = (int) ((getWidth() - labelWidth - 8) * node.total() / max);
            g.setColor(node.value instanceof ColorRange ? ((ColorRange) node.value).getBackground() : new Color(31, 119, 180));
            g.fillRect(labelWidth, y + 3, Math.max(barWidth, 1), ROW - 6);
        }
        for (TreeNode6 child : node.children) {
            draw(g, child, depth + 1, row, max);
        }
    }
}
