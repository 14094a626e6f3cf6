/*
 * Collects lines, labels and boxes as data instead of painting them at once. paintComponent
 * replays them under the zoom scale: lines first, then boxes, then labels on top. refreshCanvas
 * derives the preferred size from the boxes and lines. clearCanvas empties all three collections,
 * and itemAt maps a point back through the zoom to the box of a node.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

/** Zoomable drawing surface of labels, lines and node boxes; the graph panels draw on it. */
class GraphCanvas extends JComponent {
    /**
     * Both static getters return this same shared array.
     */
    private static Messages[] messageCache;

    protected double zoom = 1.0;
    protected final Font font;
    protected final FontMetrics metrics;
    /**
     * Boxes are keyed by their node, or by their own rectangle for plain boxes. Insertion order is
     * both paint order and hit-test order. Drawing a node again replaces its box but keeps its
     * first position in that order.
     */
    final Map<Object, GraphItem> itemMap = new LinkedHashMap<>();
    /**
     * Each line holds x1, y1, x2, y2 and a colour. Each label holds its text, x and y.
     */
    private final List<Object[]> lines = new ArrayList<>();
    private final List<Object[]> labels = new ArrayList<>();
    private final Dimension minimum;

    GraphCanvas(int width, int height) {
        Font f = UIManager.getFont("Label.font");
        font = f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        setFont(font);
        // Metrics are measured once for the fixed font and used to centre box titles.
        metrics = getFontMetrics(font);
        minimum = new Dimension(width, height);
        setPreferredSize(minimum);
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    static Messages[] getMessageCache() {
        return messageCache;
    }

    static Messages[] getStrings() {
        return messageCache;
    }

    void clearCanvas() {
        itemMap.clear();
        lines.clear();
        labels.clear();
    }

    void prepareCanvas() {
        clearCanvas();
    }

    void refreshCanvas() {
        // Starting from the minimum size keeps the preferred size from shrinking below it. Labels
        // do not widen it.
        Rectangle all = new Rectangle(0, 0, minimum.width, minimum.height);
        for (GraphItem item : itemMap.values()) {
            all.add(item.bounds);
        }
        for (Object[] line : lines) {
            all.add((int) line[0], (int) line[1]);
            all.add((int) line[2], (int) line[3]);
        }
        // A 20-pixel margin is added before scaling. Content of 400x300 at zoom 1.5 gives 630x480.
        setPreferredSize(new Dimension((int) ((all.width + 20) * zoom), (int) ((all.height + 20) * zoom)));
        // Revalidating lets an enclosing scroll pane pick up the new size.
        revalidate();
        repaint();
    }

    void drawLabel(String text, int x, int y) {
        labels.add(new Object[] { text, x, y });
    }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
        lines.add(new Object[] { x1, y1, x2, y2, color });
    }

    GraphItem drawNode(int centerX, int centerY, int width, int height, String title, Color border, Color fill, Object node) {
        // The centre is turned into a top-left corner. Centre (100, 50) with size 60x20 gives a
        // rectangle at (70, 40).
        GraphItem item = new GraphItem(node, new Rectangle(centerX - width / 2, centerY - height / 2, width, height), title, border, fill);
        itemMap.put(node, item);
        return item;
    }

    void drawBox(int x, int y, int width, int height, Color border, Color fill) {
        Rectangle r = new Rectangle(x, y, width, height);
        // A plain box has a null node, so itemAt never returns it. Equal rectangles replace each
        // other in the map.
        itemMap.put(r, new GraphItem(null, r, null, border, fill));
    }

    void drawText(String text, int x, int y) {
        drawLabel(text, x, y);
    }

    GraphItem itemAt(int x, int y) {
        // Dividing by zoom turns component coordinates back into drawing coordinates.
        int cx = (int) (x / zoom), cy = (int) (y / zoom);
        // The first hit in insertion order wins, even where a later box is painted over it.
        for (GraphItem item : itemMap.values()) {
            if (item.node != null && item.bounds.contains(cx, cy)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Scaling is applied to a copy, so the caller's graphics keeps its transform. The copy is
        // disposed at the end.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(getBackground());
        // The background is filled before scaling, so it covers the whole component at any zoom.
        g.fillRect(0, 0, getWidth(), getHeight());
        g.scale(zoom, zoom);
        g.setFont(font);
        for (Object[] line : lines) {
            g.setColor((Color) line[4]);
            g.drawLine((int) line[0], (int) line[1], (int) line[2], (int) line[3]);
        }
        for (GraphItem item : itemMap.values()) {
            Rectangle r = item.bounds;
            g.setColor(item.color);
            g.fillRoundRect(r.x, r.y, r.width, r.height, 8, 8);
            g.setColor(item.border);
            g.drawRoundRect(r.x, r.y, r.width, r.height, 8, 8);
            if (item.title != null) {
                // The title is centred horizontally, and vertically using ascent minus descent.
                g.drawString(item.title, r.x + (r.width - metrics.stringWidth(item.title)) / 2,
                        r.y + (r.height + metrics.getAscent() - metrics.getDescent()) / 2);
            }
        }
        g.setColor(Color.BLACK);
        for (Object[] label : labels) {
            g.drawString((String) label[0], (int) label[1], (int) label[2]);
        }
        g.dispose();
    }
}
