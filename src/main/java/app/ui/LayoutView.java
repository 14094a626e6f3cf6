/*
 * Shows a set of model nodes as positioned cells in a drawing window. layout builds one GraphNode3
 * per node, links each cell to the cells of its child links in the same set, then assigns
 * positions once per layouter. refresh clears the window, recomputes the drawing origin from the
 * cells and redraws cells, then edges. Cells, colors and the dirty flag belong to this view, while
 * the arranged mark lives on the layouter.
 */
package app.ui;

import java.awt.Color;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LayoutView
{

    private final DrawingWindow window;
    private final Project context;
    private final LayoutEngine layouter;

    /**
     * Cells are only ever added, so a second layout call adds to the cells of the first.
     */
    private final Map<ModelNode, GraphNode3> cells;
    private int[] levelSizes;
    /**
     * Drawing origin: the smallest cell left and top, each minus a 20 pixel margin.
     */
    private int minX = 0;
    private int minY = 0;

    /**
     * A node with no color set gets null from getColor.
     */
    private Map<ModelNode, Color> colors = new HashMap<>();

    private boolean dirty;

    public LayoutView(Project ctx, String titleText, Window parent)
    {
        cells = new HashMap<>();
        context = ctx;
        layouter = ctx.getHelpIndex();
        // The window starts at 600 by 500, and one handler takes both click and motion events.
        window = new DrawingWindow(context, titleText, 600, 500, parent, null);
        MouseHandler2 mouseHandler = new MouseHandler2(this, null);
        window.addMouseListener(mouseHandler);
        window.addMouseMotionListener(mouseHandler);

        Strings.localize(window.getDialog());
    }

    public void layout(Set<ModelNode> nodes)
    {
        layouter.prepare(nodes);
        for (ModelNode node : nodes)
        {
            CellStyle style = layoutOf(node);
            cells.put(node, new GraphNode3(node, this, style));
        }
        // Edges are linked only after every cell exists, so any target inside the set has a cell;
        // targets outside the set are skipped.
        Iterator<ModelNode> iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            ModelNode source = iterator.next();
            GraphNode3 sourceCell = cells.get(source);
            for (ModelNode target : source.getChildLinks().keySet())
            {
                if (nodes.contains(target))
                {
                    sourceCell.addTarget(cells.get(target));
                }
            }
        }
        assignPositions();
    }

    private CellStyle layoutOf(ModelNode node)
    {
        return layouter.getStyle(node);
    }

    /**
     * Cells at (50, 30) and (10, 80) give minX 10 - 20 = -10 and minY 30 - 20 = 10; with no cells
     * the previous origin stays.
     */
    private void computeOrigin()
    {
        boolean firstNode = true;
        for (GraphNode3 cell : cells.values())
        {
            if (firstNode)
            {
                minX = cell.getLeft() - 20;
                minY = cell.getTop() - 20;
                firstNode = false;
            }
            else
            {
                minX = Math.min(minX, cell.getLeft() - 20);
                minY = Math.min(minY, cell.getTop() - 20);
            }
        }
    }

    public void refresh()
    {
        window.clear();
        redrawCells();
        // Reapplies the current visibility: a shown dialog reruns updateLayout and stays shown, a
        // hidden one stays hidden.
        this.setVisible2(this.isVisible2());
    }

    private void redrawCells()
    {
        // Every cell is drawn before any edge is drawn.
        computeOrigin();
        for (GraphNode3 cell : cells.values())
        {
            cell.draw();
        }
        for (GraphNode3 cell : cells.values())
        {
            cell.drawEdges();
        }
    }

    /**
     * Overlapping cells resolve in hash map order, which is unspecified; null when no cell holds
     * the point.
     */
    private GraphNode3 cellAt(int x, int y)
    {
        Iterator<GraphNode3> iterator = cells.values().iterator();
        while (iterator.hasNext())
        {
            GraphNode3 cell = iterator.next();
            if (cell.containsPoint(x, y))
            {
                return cell;
            }
        }
        return null;
    }

    public boolean isVisible2()
    {
        return window.getDialog().isVisible();
    }

    public void setVisible2(boolean visible)
    {
        if (visible)
        {
            window.updateLayout();
        }
        window.getDialog().setVisible(visible);
    }

    DrawingWindow getFrame()
    {
        return window;
    }

    int getOriginX()
    {
        return minX;
    }

    int getOriginY()
    {
        return minY;
    }

    private void assignPositions()
    {
        // Arrangement runs once per layouter, so later calls keep the earlier positions.
        if (this.layouter.isArranged())
        {
            return;
        }

        this.layouter.markArranged();
        // Every cell's order must be below the page manager's level count, or the array index
        // fails; each entry ends as the largest depth plus one for that order.
        levelSizes = new int[(context.getPageManager()).getLevels().size()];
        for (GraphNode3 cell : cells.values())
        {
            int x = cell.getOrder();
            int y = cell.getDepth();
            levelSizes[x] = Math.max(levelSizes[x], y + 1);
        }

        GraphNode3[][] arr2 = new GraphNode3[levelSizes.length][];
        for (int i = 0; i < arr2.length; ++i)
        {
            arr2[i] = new GraphNode3[levelSizes[i]];
        }

        // Visits nodes in page manager order, skipping checked nodes and nodes without a cell
        // here.
        for (ModelNode node : (context.getPageManager()).getNodes())
        {
            if (node.isChecked())
            {
                continue;
            }
            GraphNode3 slot = cells.get(node);
            if (slot == null)
            {
                continue;
            }

            int x = slot.getOrder();
            int i = slot.getDepth();
            int indexValue = computeOffset(x, i);
            // place gets the cell that held the same order and depth before, null for the first,
            // and then this cell takes that grid spot.
            slot.place(arr2[x][i], indexValue);
            arr2[x][i] = slot;
        }
    }

    // sizes of all earlier levels plus the position counted from the end of this level
    private int computeOffset(int x, int depth)
    {
        // With levelSizes {3, 2}, order 1 and depth 0 give 3 + (2 - 1) = 4, and depth 1 gives 3.
        int indexValue = 0;
        for (int level = 0; level < x; level++)
        {
            indexValue += levelSizes[level];
        }
        indexValue += levelSizes[x] - (depth + 1);
        return indexValue;
    }

    public void setColor(ModelNode node, Color color)
    {
        colors.put(node, color);
    }

    public Color getColor(ModelNode node)
    {
        return colors.get(node);
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }
    
    static GraphNode3 findCell(LayoutView view, int x, int y)
    {
        return view.cellAt(x, y);
    }

    static DrawingWindow frameOf(LayoutView view)
    {
        return view.window;
    }
}
