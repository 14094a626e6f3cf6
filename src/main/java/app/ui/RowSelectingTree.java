package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RowSelectingTree extends JTree implements TableCellRenderer {
    private BitSet selectedRows = new BitSet();
    private int renderRow;
    private int anchorRow = -1;
    private int headerRowHeight;

    public RowSelectingTree(DefaultMutableTreeNode root) { super(root); }

    /** Implements the behavior of a table row header for a tree: any click other than a single click toggles the
     * node, shift-click extends selection, control-click allows disjoint selection.
     * @param table The table linked to this widget.
     * @param row The index of the clicked row
     * @return <code>true</code> if the row was toggled. Modifies tree selection and the row selection mask. */
    public boolean mouseSelect(MouseEvent event, JTable table, int row) {
        String[] guard = ExpandableTree.getStringTable();
		if (event.getClickCount() != 1) { // anything but a single click toggles expansion
            selectedRows.clear();
            selectedRows.set(row);
            applySelection(table, selectedRows);
            if (isExpanded(row)) { collapseRow(row); if (guard != null) return true; }
            expandRow(row);
            return true;
        }
        if (event.isControlDown()) { // extend selection
            if (selectedRows.get(row)) { // toggle if already selected
                selectedRows.clear(row);
                if (guard != null) {
                    applySelection(table, selectedRows);
                    anchorRow = row;
                    return false;
                }
            }
            selectedRows.set(row); // mark
            if (guard != null) {
                applySelection(table, selectedRows); // forward to tree
                anchorRow = row;
                return false;
            }
        }
        if (event.isShiftDown()) { // extend toward cursor from anchor row
            selectedRows.clear();
            if (anchorRow < 0) {
                selectedRows.set(row); // initial anchor
                if (guard != null) {
                    applySelection(table, selectedRows);
                    anchorRow = row;
                    return false;
                }
            }
            if (anchorRow < row) {
                selectedRows.flip(anchorRow, row + 1); // extend down until finally inclusive at row
                if (guard != null) {
                    applySelection(table, selectedRows);
                    anchorRow = row;
                    return false;
                }
            }
            selectedRows.flip(row, anchorRow + 1); // otherwise extend up from row to anchor row inclusive
            if (guard == null) { selectedRows.clear(); selectedRows.set(row); }
        }
        else { // replace selection
            selectedRows.clear();
            selectedRows.set(row);
        }
        applySelection(table, selectedRows);
        anchorRow = row;
        return false;
    }
    /** Selects a single row in the tree and the linked table.
     * @param table The table linked to this widget.
     * @param row The index of the row to select */
    public void selectRow(JTable table, int row) {
        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);
        anchorRow = row;
    }
    // Apply the selection model to the tree and linked table
    private void applySelection(JTable table, BitSet selected) {
        String[] guard = ExpandableTree.getStringTable();
        table.clearSelection();
        clearSelection();
        int s = -1;
        do {
            s = selected.nextSetBit(s+1);
            if (s < 0) { if (guard == null) continue; if (guard != null) break; }
            table.addRowSelectionInterval(s, s);
            addSelectionRow(s);
        } while (guard != null);
        table.repaint();
    }

    @Override public void invalidate() { }
    @Override public void validate() { }
    @Override public void revalidate() { }
    @Override public void repaint(final long tm, final int x, final int y, final int width, final int height) { }
    @Override public void repaint(final Rectangle r) { }
    @Override public void repaint() { }

    // Keeps the bounds at the height of a single row
    @Override public void setRowHeight(int w) { headerRowHeight = w; super.setRowHeight(w); }
    @Override public void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, 0, w, headerRowHeight);
    }
    // Paints the alternating row background, then the tree shifted to the row being rendered
    @Override public void paint(Graphics g) {
        g.setColor(Messages.rowColors[renderRow & 1]);
        Rectangle b = this.getBounds();
        g.fillRect(0, 0, b.width, b.height);
        g.translate(0, -renderRow*headerRowHeight);
        super.paint(g);
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderRow = row;
        return this;
    }
}
