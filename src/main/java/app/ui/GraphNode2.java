/*
 * Places a box by its cell style and leaves drawing to subclasses. The position fields are copied
 * from the style when built, while every edge and centre getter reads the style directly each
 * time.
 */
package app.ui;

import java.awt.Graphics2D;

/** Box of a graph panel placed by its style's bounds; subclasses draw its content. */
abstract class GraphNode2 {
    protected final GraphPanelBase view;
    protected final CellStyle bounds;
    /**
     * getX and getY read the style, not these copies, so the two can differ once either one
     * changes.
     */
    protected int x;
    protected int y;

    GraphNode2(GraphPanelBase view, CellStyle bounds) {
        this.view = view;
        this.bounds = bounds;
        this.x = bounds.getX();
        this.y = bounds.getY();
    }

    CellStyle getStyle() {
        return bounds;
    }

    abstract void setPosition(int x, int y);

    abstract void drawContent();

    abstract void draw(Graphics2D g);

    int getX() {
        return bounds.getX();
    }

    int getY() {
        return bounds.getY();
    }

    int getLeft() {
        return bounds.getX();
    }

    int getRight() {
        // The right edge is x plus width.
        return bounds.getX() + bounds.getWidth();
    }

    int getMinX() {
        return bounds.getX();
    }

    int getMinY() {
        return bounds.getY();
    }

    int getCenterX() {
        // The centre uses integer division, so x 10 with width 25 gives 22.
        return bounds.getX() + bounds.getWidth() / 2;
    }

    int getCenterY() {
        return bounds.getY() + bounds.getHeight() / 2;
    }
}
