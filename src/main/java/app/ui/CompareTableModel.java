/*
 * Table rows are read from the tree's visible rows on demand, so the table follows expansion once
 * reloadTree or another data-changed event is fired. Rating cells are read from, and written back
 * to, the analysis whose document owns the row's item; any write sets the modified flag until
 * resetState. setFilter switches ratings to formatted text, and writeTo dumps the same cells as
 * comma separated text.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Rows are the visible rows of the tree of two compared documents; columns are the row number, the depth, the item,
 * its child count, its flag, whether it comes from the first document, its path, then its rating on each page,
 * read from the analysis of the item's own document and editable there.
 */
class CompareTableModel extends AbstractTableModel {
    final int idColumn = 0;
    final int levelColumn = 1;
    final int labelColumn = 2;
    final int countColumn = 3;
    final int flagColumn = 4;
    final int statusColumn = 5;
    final int tooltipColumn = 6;
    /**
     * Page columns start right after these seven fixed ones, so page i sits at column i + 7.
     */
    private static final int FIXED_COLUMNS = 7;

    private final JTree tree;
    private final MethodAnalysis source;
    private final MethodAnalysis target;
    private final Set<Object> flagged;
    private final List<Page> pages;
    private Filter filter;
    private boolean modified;

    CompareTableModel(JTree tree, MethodAnalysis source, MethodAnalysis target, Set<Object> flagged, List<Page> pages) {
        this.tree = tree;
        this.source = source;
        this.target = target;
        this.flagged = flagged;
        this.pages = pages;
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return FIXED_COLUMNS + pages.size();
    }

    @Override
    public String getColumnName(int column) {
        Page page = getPageAt(column);
        return page == null ? "" : page.getName();
    }

    Page getPageAt(int column) {
        // Returns null for the fixed columns and for any index past the last page, which keeps
        // their header blank and their cells non-editable.
        return column >= FIXED_COLUMNS && column < getColumnCount() ? pages.get(column - FIXED_COLUMNS) : null;
    }

    /** This model has no class columns. */
    Axis getClassAt(int column) {
        return null;
    }

    private Object itemAt(int row) {
        return ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
    }

    private PlotSeries seriesFor(TreeNode3 item) {
        // Items whose document is the first analysis's document use it; every other item goes to
        // the second one.
        return item.getDocument() == source.getDocument() ? source : target;
    }

    @Override
    public Object getValueAt(int row, int column) {
        TreePath path = tree.getPathForRow(row);
        Object item = itemAt(row);
        if (column == idColumn) {
            // Row numbers start at 1, and the depth is the path length less one, so a direct child
            // of the root has depth 1.
            return row + 1;
        } else if (column == levelColumn) {
            return path.getPathCount() - 1;
        } else if (column == labelColumn) {
            return item;
        } else if (column == countColumn) {
            return ((DefaultMutableTreeNode) path.getLastPathComponent()).getChildCount();
        } else if (column == flagColumn) {
            return flagged.contains(item) ? 1 : 0;
        }
        // Items that are not TreeNode3 have no status, path or ratings, so these columns are null
        // for them.
        if (!(item instanceof TreeNode3)) {
            return null;
        }
        TreeNode3 node = (TreeNode3) item;
        if (column == statusColumn) {
            return node.getDocument() == source.getDocument() ? 1 : 0;
        } else if (column == tooltipColumn) {
            return node.getPathName();
        }
        Rating rating = node.getRating(seriesFor(node), getPageAt(column));
        // With the PERCENT filter a rating is shown as its formatted text; otherwise the Rating
        // itself is returned, and a missing rating stays null.
        return filter == Filter.PERCENT && rating != null ? rating.format() : rating;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return getPageAt(column) != null && itemAt(row) instanceof TreeNode3;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Accepts a Rating or any value whose text parses to one; a value that parses to null, or
        // a cell that isn't editable, leaves the model unchanged.
        Rating rating = value instanceof Rating ? (Rating) value : Rating.parse(value == null ? null : value.toString());
        if (rating == null || !isCellEditable(row, column)) {
            return;
        }
        TreeNode3 node = (TreeNode3) itemAt(row);
        node.applyRating(seriesFor(node), getPageAt(column), rating);
        modified = true;
        fireTableRowsUpdated(row, row);
    }

    void reloadTree() {
        ((DefaultTreeModel) tree.getModel()).reload();
        fireTableDataChanged();
    }

    boolean isModified() {
        return modified;
    }

    void resetState() {
        modified = false;
        // Clears the flagged set handed in at construction, so whoever shares that set sees it
        // emptied too.
        flagged.clear();
        fireTableDataChanged();
    }

    void clearFilterState() {
        filter = null;
        fireTableDataChanged();
    }

    void setFilter(Filter filter) {
        this.filter = filter;
        fireTableDataChanged();
    }

    /** Writes the rows as comma separated values, a header line first. */
    void writeTo(PrintWriter out) {
        // Row -1 writes the header line of column names before the data rows.
        for (int row = -1; row < getRowCount(); row++) {
            StringBuilder line = new StringBuilder();
            for (int column = 0; column < getColumnCount(); column++) {
                Object value = row < 0 ? getColumnName(column) : getValueAt(row, column);
                String text = value == null ? "" : value.toString();
                // Only text containing a comma is quoted, with its inner quotes doubled: a,"b" is
                // written as "a,""b""", while text without a comma is written as is.
                line.append(column > 0 ? "," : "").append(text.contains(",") ? '"' + text.replace("\"", "\"\"") + '"' : text);
            }
            out.println(line);
        }
        out.flush();
    }
}
