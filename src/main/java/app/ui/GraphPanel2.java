/*
 * Lays out a project's page folders and their nodes as rows of labelled boxes on a GraphCanvas,
 * and colors them relative to a selected node. layoutNodes walks each folder and draws its name.
 * It then lets layoutNode place the folder's nodes left to right on a shared GridPoint, wrapping
 * at the zoomed width, and draws a separator. setSelectedNode only stores the selection;
 * refreshColors applies it to the existing items without moving them, while setZoom and relayout
 * redraw everything.
 */
package app.ui;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JDialog;

class GraphPanel2 extends GraphCanvas {
    private final MainFrame listener;
    private final Project model;
    private final JDialog owner;
    private final boolean readOnly;
    private final double availableWidth;
    private final int nodeHeight;
    private final int rowGap;
    private final int nodePadding;
    private ModelNode selectedNode;

    /**
     * Sizes scale with the font. At 12 points a node is 30 pixels tall with a 15-pixel row gap; at
     * 13 points integer division gives 32 and 16. The available width is the dialog width less 20
     * pixels on each side.
     */
    GraphPanel2(Project model, JDialog owner, MainFrame listener) {
        super(100, 100);
        this.listener = listener;
        this.owner = owner;
        this.model = model;
        this.readOnly = !Project.isReadOnly(model);

        GraphMouseHandler mouseHandler = new GraphMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        int textSize = font.getSize();
        this.nodeHeight = 30 * textSize / 12;
        this.rowGap = 15 * textSize / 12;
        this.nodePadding = metrics.stringWidth("");
        this.availableWidth = Strings.getDialogSize(owner).width - 20 - 20;

        layoutNodes();
    }

    /**
     * Clears the canvas and starts at (20, 20), passing one GridPoint to layoutNode so each call
     * continues where the last stopped. After a folder, the row moves down by node height plus 15
     * if the folder had nodes; a 500-pixel line is then drawn and 20 more pixels are added.
     */
    private void layoutNodes() {
        clearCanvas();
        GridPoint point = new GridPoint(20, 20);
        Messages[] messages = GraphCanvas.getStrings();
        Iterator folders = model.getPageManager().getFolders().iterator();
        while (folders.hasNext()) {
            Category5 folder = (Category5) folders.next();
            int baseline = metrics.getAscent() / 2;
            drawLabel(folder.toString(), point.column, point.row + baseline);
            point.row += rowGap;
            if (messages != null) return;
            for (ModelNode node : folder.getNodes()) {
                layoutNode(node, point);
                if (messages != null) break;
            }
            point.column = 20;
            if (folder.getNodes().size() > 0) {
                point.row += nodeHeight + 15;
            }
            drawLine(point.column, point.row, point.column + 500, point.row, Color.BLACK);
            point.row += 20;
            if (messages != null) break;
        }
        refreshCanvas();
    }

    /**
     * A node with children gets no box: it starts a fresh row if the current one is in use and
     * lays out its children recursively. A leaf box is at least 80 wide, or the title width plus
     * padding on both sides. With availableWidth 600 and zoom 2, a 100-wide box at column 220
     * wraps because 320 exceeds 300. Boxes are drawn by their center, and the next box starts 10
     * pixels after.
     */
    private void layoutNode(ModelNode node, GridPoint point) {
        Messages[] messages = GraphCanvas.getStrings();
        if (node.hasChildren()) {
            if (point.column > 20) {
                point.column = 20;
                point.row += nodeHeight + 15;
            }
            for (ModelNode child : node.getChildren()) {
                layoutNode(child, point);
                if (messages != null) return;
            }
            return;
        }
        String title = node.getTitle();
        int width = Math.max(80, metrics.stringWidth(title) + 2 * nodePadding);
        // wrap to the next row when the node would not fit the zoomed width
        if (point.column + width > availableWidth / zoom) {
            point.column = 20;
            point.row += nodeHeight + 15;
        }
        drawNode(point.column + width / 2, point.row + nodeHeight / 2, width, nodeHeight, title, Color.BLACK, colorFor(node), node);
        point.column += width + 10;
    }

    /**
     * Recolors each drawn item from its node and repaints once; positions stay as they are.
     */
    private void updateColors() {
        Messages[] messages = GraphCanvas.getStrings();
        for (GraphItem item : itemMap.values()) {
            item.setColor(colorFor((ModelNode) item.node));
            if (messages == null) continue;
            return;
        }
        refreshCanvas();
    }

    /**
     * Checks in a fixed order and the first match wins: no selection, then the selected node, a
     * link from the node to the selection, a link back, then a dependency in either direction. A
     * node that is both linked and dependent therefore shows the link color.
     */
    private Color colorFor(ModelNode node) {
        if (selectedNode == null) {
            return ColorPalette2.NEUTRAL;
        }
        if (node == selectedNode) {
            return ColorPalette2.SELECTED;
        }
        if (node.getLinkBetween(selectedNode) != null) {
            return ColorPalette2.OUTGOING;
        }
        if (selectedNode.getLinkBetween(node) != null) {
            return ColorPalette2.INCOMING;
        }
        if (node.getDependencies().contains(selectedNode)) {
            return ColorPalette2.DEPENDS;
        }
        if (selectedNode.getDependencies().contains(node)) {
            return ColorPalette2.DEPENDED_ON;
        }
        return ColorPalette2.NEUTRAL;
    }

    /**
     * Returns null both for empty space and for items whose payload is not a ModelNode.
     */
    private ModelNode nodeAt(int x, int y) {
        GraphItem item = itemAt(x, y);
        if (item == null) {
            return null;
        }
        if (item.node instanceof ModelNode) {
            return (ModelNode) item.node;
        }
        return null;
    }

    /**
     * A full relayout is needed because row wrapping uses availableWidth divided by zoom.
     */
    void setZoom(double zoom) {
        this.zoom = zoom;
        layoutNodes();
    }

    static boolean isReadOnly(GraphPanel2 panel) {
        return panel.readOnly;
    }

    static ModelNode nodeAt(GraphPanel2 panel, int x, int y) {
        return panel.nodeAt(x, y);
    }

    static void setSelectedNode(GraphPanel2 panel, ModelNode node) {
        panel.selectedNode = node;
    }

    static void relayout(GraphPanel2 panel) {
        panel.layoutNodes();
    }

    static void refreshColors(GraphPanel2 panel) {
        panel.updateColors();
    }
}
