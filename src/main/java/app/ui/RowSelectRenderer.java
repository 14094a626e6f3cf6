/*
 * Acts as one JTree drawn into every row of a JTable's tree column: the table asks it for a
 * component per cell, and paint shifts it so only that row's slice shows. Row selection is held in
 * a BitSet and pushed to the table and the tree together, so both end up with the same rows.
 * handleClick and selectRow are the calls that change that selection, and anchorRow keeps the last
 * clicked row for shift-range selection.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

// Tree used as the renderer of a table's tree column; keeps its own row selection in sync with the table.
public class RowSelectRenderer extends ExpandableTree implements TableCellRenderer {
    /**
     * Kept alongside the tree's own row height so setBounds and paint can size and offset exactly
     * one row.
     */
    private int rowHeight;

    private int renderRow;

    /**
     * -1 means no anchor yet, so a shift-click then selects only the clicked row.
     */
    private int anchorRow = -1;

    private BitSet selectedRows = new BitSet();

    public RowSelectRenderer(Project context, DefaultMutableTreeNode rootNode) {
        super(context, rootNode);
    }

    public void initialize() {
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    public void setSelectionMode(int mode) {
        getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Returns false for a single click; for any other click count, it selects the row, toggles it
     * expanded or collapsed and returns true.
     */
    public boolean handleClick(MouseEvent event, JTable table, int row) {
        if (event.getClickCount() == 1) {
            if (event.isControlDown()) {
                if (selectedRows.get(row))
                    selectedRows.clear(row);
                else
                    selectedRows.set(row);
            } else if (event.isShiftDown()) {
                selectedRows.clear();
                // Example: with anchor 2, a shift-click on row 5 sets rows 2 to 5, and a
                // shift-click on row 0 sets rows 0 to 2.
                if (anchorRow < 0)
                    selectedRows.set(row);
                else if (anchorRow < row)
                    selectedRows.flip(anchorRow, row + 1);
                else
                    selectedRows.flip(row, anchorRow + 1);
            } else {
                selectedRows.clear();
                selectedRows.set(row);
            }
            applySelection(table, selectedRows);
            // Every single click, plain, ctrl or shift, moves the anchor to the clicked row.
            anchorRow = row;
            return false;
        }
        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);
        if (isExpanded(row)) {
            collapseRow(row);
            return true;
        }
        expandRow(row);
        return true;
    }

    public void selectRow(JTable table, int row) {
        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);
        anchorRow = row;
    }

    private void applySelection(JTable table, BitSet selectedRows) {
        // Both selections are cleared first so the rebuilt ones match the BitSet exactly.
        table.clearSelection();
        clearSelection();

        // Walks the set bits in ascending order until nextSetBit returns -1.
        for (int i = -1; ; ) {
            if ((i = selectedRows.nextSetBit(i + 1)) < 0)
                break;
            table.addRowSelectionInterval(i, i);
            addSelectionRow(i);
        }
        table.repaint();
    }

    // layout methods
    @Override
    public void setRowHeight(int height) {
        rowHeight = height;
        super.setRowHeight(height);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        // x and width come from the caller, but the tree is always placed at y 0 and one row tall,
        // which is why paint must shift it to the right row.
        super.setBounds(x, 0, w, rowHeight);
    }

    @Override
    public void paint(Graphics g) {
        // Background alternates between rowColors[0] and rowColors[1] by row parity; the
        // translation then brings tree row renderRow into the one-row bounds, e.g. row 3 with
        // height 20 is drawn from y -60.
        g.setColor(Messages.rowColors[renderRow & 1]);
        Rectangle r = this.getBounds();
        g.fillRect(0, 0, r.width, r.height);
        g.translate(0, -renderRow * rowHeight);
        super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object object, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        // Only the row is stored and the same component is returned for every cell; paint later
        // uses renderRow to choose what to draw.
        renderRow = row;
        return this;
    }
}
