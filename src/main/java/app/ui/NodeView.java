/*
 * Holds the layout state of one node box in a layered graph and draws it through its panel. A
 * caller sets the layer and index, calls createVirtualNode to break long edges, sizes the box with
 * updateSize and places it with position. Drawing is done by updateAppearance and
 * updateConnections, and hits maps a mouse point back through the panel zoom.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Box of one node in the layered graph: its layer, place in the layer, size and outgoing edges. */
class NodeView {
    private static final int GAP_X = 60;
    private static final int GAP_Y = 15;

    final ModelNode node;
    final LayeredGraphPanel panel;
    final List<NodeView> targets = new ArrayList<>();
    int layer;
    int index;
    int left;
    int top;
    int width = 80;
    int height = 30;

    NodeView(ModelNode node, LayeredGraphPanel panel) {
        this.node = node;
        this.panel = panel;
    }

    ModelNode getNode() {
        return node;
    }

    int getLeft() {
        return left;
    }

    int getTop() {
        return top;
    }

    void setLayer(int layer) {
        this.layer = layer;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void connectTo(NodeView target) {
        // Self-edges and repeated edges are dropped.
        if (target != this && !targets.contains(target)) {
            targets.add(target);
        }
    }

    /** Splits the edges that skip a layer at a virtual node in the next layer; null when there are none. */
    VirtualNodeView createVirtualNode() {
        VirtualNodeView virtual = null;
        for (int i = 0; i < targets.size(); i++) {
            NodeView target = targets.get(i);
            if (target.layer > layer + 1) {
                if (virtual == null) {
                    virtual = new VirtualNodeView(panel);
                }
                virtual.connectTo(target);
                // Decrementing i re-reads the slot that the removal just filled.
                targets.remove(i--);
            }
        }
        if (virtual != null) {
            targets.add(virtual);
        }
        return virtual;
    }

    void position(NodeView previous, NodeView previousRoot, int layerIndex, int layerSize) {
        // A root at left 20 and width 100 puts the next column at 20 + 100 + 60 = 180. A box at
        // top 20 and height 30 puts the next box at 20 + 30 + 15 = 65.
        left = previousRoot == null ? 20 : previousRoot.left + previousRoot.columnWidth() + GAP_X;
        top = previous == null ? 20 : previous.top + previous.height + GAP_Y;
    }

    private int columnWidth() {
        return Math.max(width, 80);
    }

    boolean hits(int x, int y) {
        // Screen coordinates are divided by the zoom: at zoom 2, a click at x 200 tests model x
        // 100.
        double px = x / panel.zoom;
        double py = y / panel.zoom;
        return px >= left && px < left + width && py >= top && py < top + height;
    }

    String title() {
        return String.valueOf(node);
    }

    void updateSize() {
        // Width is the text width plus 20, at least 80: a 100-pixel title gives 120.
        width = Math.max(80, panel.metrics.stringWidth(title()) + 20);
        height = panel.metrics.getHeight() + 14;
    }

    void updateAppearance() {
        Color color = panel.getColor(node);
        panel.drawNode(left + width / 2, top + height / 2, width, height, title(), Color.BLACK,
                color == null ? Palette.neutral : color, node);
    }

    void updateConnections() {
        for (NodeView target : targets) {
            panel.drawLine(left + width, top + height / 2, target.left, target.top + target.height / 2, Color.GRAY);
        }
    }
}
