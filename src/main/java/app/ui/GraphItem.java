/*
 * Holds the bounds, title and colours of one box on a graph canvas. Only the fill colour can
 * change after construction.
 */
package app.ui;

import java.awt.Color;
import java.awt.Rectangle;

/** Box drawn for one node on a graph canvas. */
final class GraphItem {
    /**
     * Null for plain boxes, which hit testing skips.
     */
    final Object node;
    final Rectangle bounds;
    final String title;
    final Color border;
    Color color;

    GraphItem(Object node, Rectangle bounds, String title, Color border, Color color) {
        this.node = node;
        this.bounds = bounds;
        this.title = title;
        this.border = border;
        this.color = color;
    }

    void setColor(Color color) {
        this.color = color;
    }
}
