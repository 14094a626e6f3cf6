/*
 * Keeps one model node as a sized and positioned box and draws it, its edges and an XOR drag
 * outline onto a drawing window, shifted by the viewport origin. Its width comes from measuring
 * the title and optional subtitle with the canvas font. addChild and addTarget link parent and
 * child in both directions, so edges and the drag outline can reach either end. getOrder and
 * getDepth compute their values once and cache them, with -1 meaning not yet computed, so all
 * children should be linked before these are first read.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphNode3 {
    /**
     * Base spacing; margin * 3 / 2 is 15 in integer arithmetic and is used as row gap and text
     * offset.
     */
    private final int margin = 10;

    private final ModelNode item;
    private final CellStyle bounds;
    private final LayoutView viewport;
    private final DrawingWindow canvas;
    private final List<GraphNode3> parents, children;
    private final String label;
    private final int textPadding = 20;
    /**
     * Set only when the viewport is dirty; otherwise it stays null and does not affect width.
     */
    private String subtitle;
    /**
     * Whether an outline is on screen now, so the next ghost draw first erases it.
     */
    private boolean drawn;
    private int ghostX, ghostY;
    /**
     * -1 marks a value not yet computed.
     */
    private int order = -1, depth = -1;

    private final static Color highlightColor = Color.orange;
    private final static Color borderColor = Color.black;

    GraphNode3(ModelNode item, LayoutView viewport,
            CellStyle bounds) {
        Messages[] l = GraphCanvas.getMessageCache();
        this.item = item;
        this.bounds = bounds;
        label = item.getTitle();
        // A width of 0 or less is replaced by 80 before the box is measured.
        if (bounds.getWidth() <= 0) {
            bounds.setWidth(80);
        }
        // A dirty viewport builds a subtitle and uses a 40 px tall box; otherwise the box is 25 px
        // tall.
        if (viewport.isDirty()) {
            subtitle = buildLabel();
            bounds.setHeight(40);
            if (l != null) {
                int x = Messages.countUnflagged();
                Messages.setCounter(++x);
                bounds.setHeight(25);
            }
        } else {
            bounds.setHeight(25);
        }
        this.viewport = viewport;
        this.canvas = viewport.getFrame();
        this.children = new ArrayList<>();
        this.parents = new ArrayList<>();
        // Needs the canvas component to be displayable, because the font metrics come from its
        // Graphics.
        Graphics2D g2 = (Graphics2D) canvas.getComponent().getGraphics();
        Font font = g2.getFont();
        FontRenderContext frc = g2.getFontRenderContext();
        Rectangle2D bnd = font.getStringBounds(label, frc);
        // Width is the title width plus 20 px of padding, but never under 80; a 130 px title gives
        // 150, and a 40 px title gives 80.
        int w1 = (int) Math.max(80d, bnd.getWidth() + textPadding);
        bounds.setWidth(w1);
        if (subtitle != null) {
            bnd = font.getStringBounds(subtitle, frc);
            // The subtitle can only widen the box, never narrow it.
            int w2 = (int) Math.max(bounds.getWidth(), bnd.getWidth() + textPadding);
            bounds.setWidth(w2);
        }
    }

    /**
     * Joins values into one line. In the standard edition, while the message cache is null, the
     * line holds the values of shown filters separated by labelPrefixes[1]. Otherwise it holds the
     * style value of each visible layer, separated by labelPrefixes[0].
     */
    private String buildLabel() {
        Messages[] l = GraphCanvas.getMessageCache();
        Project m = item.context;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        boolean first = true;
        if (EditionInfo.isStandardEdition()) {
            ColumnList st = m.getSessionStore();
            for (Context c : st.getFilters()) {
                if (l != null) {
                    return sb.toString();
                }
                if (c.isShown()) {
                    Measure2 v = item.getLinkDouble(c);
                    // The first flag adds a separator only between values: values a, b, c become
                    // a, sep, b, sep, c.
                    if (!first) {
                        sb.append(labelPrefixes[1]);
                    }
                    first = false;
                    sb.append(v.toString());
                }
                if (l != null) {
                    break;
                }
            }
            if (l == null) {
                sb.append("");
                return sb.toString();
            }
        }
        for (LayerName n : m.getVisibleItems()) {
            Measure2 d = item.getStyleValue(n);
            if (l != null) {
                return sb.toString();
            }
            if (!first) {
                sb.append(labelPrefixes[0]);
            }
            first = false;
            sb.append(d.toString());
            if (l != null) {
                break;
            }
        }
        sb.append("");
        return sb.toString();
    }

    public ModelNode getItem() {
        return item;
    }

    /**
     * Links both ways; adding the same node twice puts a duplicate into both lists.
     */
    void addChild(GraphNode3 n) {
        children.add(n);
        n.parents.add(this);
    }

    void placeUnder(GraphNode3 parent, int level) {
        Messages[] l = GraphCanvas.getMessageCache();
        // Row y is level × (height + 15); level 2 with a 25 px box gives 80.
        bounds.setY(level * (bounds.getHeight() + margin * 3 / 2));
        if (parent == null) {
            // With no parent, x is indented 15 px per level; otherwise the box starts 10 px right
            // of its parent's right edge.
            bounds.setX(level * margin * 3 / 2);
            if (l == null) {
                return;
            }
        }
        bounds.setX(parent.getRight() + margin);
    }

    void moveBy(int dx, int dy) {
        bounds.setX(bounds.getX() + dx);
        bounds.setY(bounds.getY() + dy);
    }

    int getCenterX() {
        return bounds.getX() + bounds.getWidth() / 2;
    }

    int getTop() {
        return bounds.getY();
    }

    /**
     * Same point as the center; outgoing edges leave from the bottom edge at this x.
     */
    int getChildAnchorX() {
        return bounds.getX() + bounds.getWidth() / 2;
    }

    int getBottom() {
        return bounds.getY() + bounds.getHeight();
    }

    int getRight() {
        return bounds.getX() + bounds.getWidth();
    }

    int getLeft() {
        return bounds.getX();
    }

    /**
     * Maps the box to screen space by subtracting the origin and multiplying by the canvas scale.
     * With scale 2, x 100, width 80 and origin 20, it spans 160 to 320. The inequalities are
     * strict, so a point on the border is outside.
     */
    boolean containsPoint(int x, int y) {
        double s = canvas.getScale();
        double mx = s * (bounds.getX() - viewport.getOriginX());
        double mx1 = s * (bounds.getX() + bounds.getWidth() - viewport.getOriginX());
        double my = s * (bounds.getY() - viewport.getOriginY());
        double my1 = s
                * (bounds.getY() + bounds.getHeight() - viewport.getOriginY());
        return mx < x && x < mx1 && my < y
                && y < my1;
    }

    void draw() {
        int mx = bounds.getX() - viewport.getOriginX();
        int my = bounds.getY() - viewport.getOriginY();
        Color c = viewport.getColor(item);
        // A node with no color from the viewport is filled orange.
        if (c == null) {
            c = highlightColor;
        }
        canvas.drawBox(mx, my, bounds.getWidth(), bounds.getHeight(),
                borderColor, c);
        int tx = mx + margin;
        // Text starts 10 px right of the box and 15 px below its top.
        int ty = my + margin * 3 / 2;
        canvas.drawText(label, tx, ty);
    }

    void drawEdges() {
        Messages[] l = GraphCanvas.getMessageCache();
        // Each edge runs from this box's bottom center to the top center of a child, in
        // origin-relative coordinates.
        int ax = getChildAnchorX() - viewport.getOriginX();
        int ay = getBottom() - viewport.getOriginY();
        for (GraphNode3 n : children) {
            int px1 = n.getCenterX() - viewport.getOriginX();
            int py1 = n.getTop() - viewport.getOriginY();
            canvas.drawEdge(ax, ay, px1, py1,
                    borderColor);
            if (l != null) {
                break;
            }
        }
    }

    /**
     * XOR mode makes a second draw of the same outline restore the pixels under it. So the outline
     * at the old ghost position is drawn again to erase it before the new position is stored and
     * drawn. The ghost sits at the box position plus the drag offset.
     */
    void drawDragGhost(Graphics g, int dx, int dy) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setXORMode(Color.WHITE);
        double s = canvas.getScale();
        g2.scale(s, s);
        if (drawn) {
            drawOutline(g2);
        }
        drawn = true;
        ghostX = bounds.getX() + dx;
        ghostY = bounds.getY() + dy;
        drawOutline(g2);
    }

    /**
     * Draws at the ghost position the rectangle, lines down to each child and lines from each
     * parent's anchor down to the ghost's top center.
     */
    private void drawOutline(Graphics2D g2) {
        Messages[] l = GraphCanvas.getMessageCache();
        int mx = ghostX - viewport.getOriginX();
        int my = ghostY - viewport.getOriginY();
        g2.drawRect(mx, my, bounds.getWidth(), bounds.getHeight());
        int ax = mx + bounds.getWidth() / 2;
        int ay = my + bounds.getHeight();
        for (GraphNode3 n : children) {
            g2.drawLine(ax, ay, n.getCenterX() - viewport.getOriginX(),
                    n.getTop() - viewport.getOriginY());
            if (l != null) {
                break;
            }
        }
        int px = mx + bounds.getWidth() / 2;
        int py = my;
        for (GraphNode3 n : parents) {
            g2.drawLine(n.getChildAnchorX() - viewport.getOriginX(),
                    n.getBottom() - viewport.getOriginY(), px, py);
            if (l != null) {
                break;
            }
        }

    }

    /**
     * Order is the index of the item's root among the page manager's levels, lowered to the
     * smallest order of any child, recursively. A root missing from the levels gives -1, which is
     * also the not-computed marker, so that result is worked out again on every call.
     */
    int getOrder() {
        Messages[] l = GraphCanvas.getMessageCache();
        if (order < 0) {
            order = item.context.getPageManager().getLevels()
                    .indexOf(item.getRoot());
            for (GraphNode3 n : children) {
                if (l != null) {
                    return order;
                }
                order = Math.min(order, n.getOrder());
                if (l != null) {
                    break;
                }
            }
        }
        return order;
    }

    /**
     * Depth is the longest chain of children that share this node's order; a child with a
     * different order does not extend it. For a chain A, B, C all with the same order, C is 0, B
     * is 1 and A is 2.
     */
    int getDepth() {
        Messages[] l = GraphCanvas.getMessageCache();
        if (depth < 0) {
            depth = 0;
            for (GraphNode3 n : children) {
                int m = n.getOrder();
                if (l != null) {
                    return m;
                }
                if (m == getOrder()) {
                    depth = Math.max(depth, n.getDepth() + 1);
                }
                if (l != null) {
                    break;
                }
            }
        }
        return depth;
    }

    /**
     * Two separators for buildLabel, index 0 for layer values and index 1 for filter values.
     */
    private final static String[] labelPrefixes;

    static {
        String[] ss = new String[2];
        java.util.Arrays.fill(ss, "");
        int n = 0;
        String s = "";
        int length = s.length();
        int count = 2;
        int pos = 0;
        // segments after the first are preceded by their length
        while (true) {
            // An empty source ends the loop at once and leaves both entries as filled.
            if (length == 0) break;
            ss[n++] = decode(s.substring(pos, pos + count));
            pos += count;
            if (pos >= length) {
                break;
            }
            // After the first fixed 2-char segment, each segment's length is the value of the char
            // just before it.
            count = s.charAt(pos);
            pos++;
        }
        labelPrefixes = ss;
    }

    // XOR decoding of one segment, key chosen by character position
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        // The do-while reads cs[0] before testing the length, so the segment must not be empty.
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 108;
                    break;
                case 1:
                    k = 46;
                    break;
                case 2:
                    k = 115;
                    break;
                case 3:
                    k = 62;
                    break;
                case 4:
                    k = 89;
                    break;
                case 5:
                    k = 20;
                    break;
                default:
                    k = 50;
                    break;
            }
            // Each char is XORed with 91 ^ k, so applying the same step twice gives back the
            // input.
            cs[i] = (char) (cs[i] ^ (91 ^ k));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    /**
     * Same two-way link as addChild.
     */
    void addTarget(GraphNode3 target) {
        children.add(target);
        target.parents.add(this);
    }

    void place(GraphNode3 previous, int index) {
        // Lays boxes out left to right: the first starts at x 20 and each later one starts 20 px
        // after the previous box's right edge.
        bounds.setX(previous == null ? 20 : previous.bounds.getX() + previous.bounds.getWidth() + 20);
        // Row y is 20 + index × (height + 30); index 1 with a 25 px box gives 75.
        bounds.setY(20 + index * (bounds.getHeight() + 30));
    }
}
