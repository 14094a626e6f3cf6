/*
 * Presents the visible rows of a JTree as table rows. Fixed columns show the key, a check mark,
 * the tree itself, the child and descendant counts, the access state and the rating, and one score
 * column per page of the project follows them. Rows are looked up through the tree's current row
 * paths, so expanding or collapsing the tree changes the rows, and callers must fire table events
 * to match. The mark column edits the shared selection set, and the PolicyEvaluator supplies
 * ratings and scores and is refreshed or disposed through the model's notify methods.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rows are the rows of a tree of items; columns are the key, a mark for the chosen rows, the tree,
 * the number of children and of descendants, the access answer, the rating, then the score on each page.
 */
class ObjectTableModel extends AbstractTableModel {
    final int keyColumn = 0;
    final int markColumn = 1;
    final int firstDataColumn = 2;
    final int sizeColumn = 3;
    final int countColumn = 4;
    final int flagColumn = 5;
    final int lastColumn = 6;
    /**
     * Page columns start after the seven fixed ones: with three pages there are 10 columns, and
     * column 8 shows the second page.
     */
    private static final int PAGE_START = 7;

    private final JTree tree;
    private final Category3 group;
    private final Set<Object> selection;
    private final PolicyEvaluator series;
    private final List<Page> pages = new ArrayList<>();
    private Page primarySortKey;
    private Page secondarySortKey;
    private Filter filter;

    ObjectTableModel(JTree tree, Category3 group, Set<Object> selection) {
        this.tree = tree;
        this.group = group;
        this.selection = selection;
        // Scores and ratings come from this evaluator, built over the group's table view with the
        // primary catalog.
        this.series = new PolicyEvaluator(TableView.of(group, Session.getPrimaryCatalog()));
        for (Page page : group.getProject().getEventBus().allColumns()) {
            pages.add(page);
        }
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return PAGE_START + pages.size();
    }

    @Override
    public String getColumnName(int column) {
        Page page = columnKeyAt(column);
        // Only page columns take a header from a page name; the fixed columns have none.
        return page == null ? "" : page.getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case markColumn:
                return Boolean.class;
            case firstDataColumn:
                // The tree column reports JTree, matching getValueAt, which returns the tree for
                // it.
                return JTree.class;
            case sizeColumn:
            case countColumn:
                return Integer.class;
            case flagColumn:
                return Answer.class;
            case lastColumn:
                return ItemRating.class;
            default:
                return String.class;
        }
    }

    Object getRow(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == firstDataColumn) {
            // Every row of this column returns the whole tree, not a value for that row.
            return tree;
        }
        Object value = getRow(row);
        if (!(value instanceof TreeItem4)) {
            // A row not holding a TreeItem4 shows only its text in the key column and nothing
            // elsewhere; a null row shows nothing at all.
            return column == keyColumn && value != null ? value.toString() : null;
        }
        TreeItem4 item = (TreeItem4) value;
        TreePath path = tree.getPathForRow(row);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        switch (column) {
            case keyColumn:
                return item instanceof Item2 ? ((Item2) item).getKey() : item.toString();
            case markColumn:
                return selection.contains(item);
            case sizeColumn:
                return node.getChildCount();
            case countColumn:
                return countDescendants(node);
            case flagColumn:
                return group.getAccessPolicy().getState(item);
            case lastColumn:
                return series.createStyle(item);
            default:
                // The remaining columns are page scores, given only for Item2 rows.
                return item instanceof Item2 ? series.getScoreValue((Item2) item, getColumn(column)) : null;
        }
    }

    private static int countDescendants(DefaultMutableTreeNode node) {
        int count = 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            // Each child counts itself plus its own descendants: two children, one of them holding
            // three leaves, give (1 + 3) + (1 + 0) = 5.
            count += 1 + countDescendants((DefaultMutableTreeNode) node.getChildAt(i));
        }
        return count;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the check mark can be edited; setValueAt ignores every other column as well.
        return column == markColumn;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Object item = getRow(row);
        if (column != markColumn || item == null) {
            return;
        }
        // Anything but Boolean.TRUE, including null, unchecks the row.
        if (Boolean.TRUE.equals(value)) {
            selection.add(item);
        } else {
            selection.remove(item);
        }
        fireTableCellUpdated(row, column);
    }

    Page columnKeyAt(int column) {
        return column >= PAGE_START && column < getColumnCount() ? pages.get(column - PAGE_START) : null;
    }

    Page getColumn(int column) {
        return columnKeyAt(column);
    }

    int columnIndexOf(Page page) {
        int index = pages.indexOf(page);
        // Maps a page back to its column, or -1 when the page is not shown.
        return index < 0 ? -1 : PAGE_START + index;
    }

    /** This model has no class columns. */
    Axis getUmlClassAt(int column) {
        return null;
    }

    Category3 getGroup() {
        return group;
    }

    Project getScope() {
        return group.getProject();
    }

    SeriesBase getSeries(TreeItem4 item) {
        return series;
    }

    void setPrimarySortKey(Page page) {
        primarySortKey = page;
    }

    void setSecondarySortKey(Page page) {
        secondarySortKey = page;
    }

    Page getPrimarySortKey() {
        return primarySortKey;
    }

    Page getSecondarySortKey() {
        return secondarySortKey;
    }

    void setFilter(Filter filter) {
        this.filter = filter;
        // The evaluator is refreshed before the table is told, so the redrawn cells read updated
        // scores.
        series.refresh();
        fireTableDataChanged();
    }

    boolean hasRows() {
        return getRowCount() > 0;
    }

    void resetData() {
        selection.clear();
        fireTableDataChanged();
    }

    void flushData() {
        series.dispose();
        fireTableDataChanged();
    }

    void refreshLayout() {
        series.refresh();
    }

    void syncRows() {
        // With no rows there is no range to report.
        if (getRowCount() > 0) {
            fireTableRowsUpdated(0, getRowCount() - 1);
        }
    }

    /** Writes the rows, one line each, the cells separated by tabs. */
    void writeTo(PrintWriter out) {
        StringBuilder line = new StringBuilder();
        for (int column = 0; column < getColumnCount(); column++) {
            // The header line holds the page names, with the fixed columns left blank between
            // tabs.
            line.append(column == 0 ? "" : "\t").append(getColumnName(column));
        }
        out.println(line);
        for (int row = 0; row < getRowCount(); row++) {
            line.setLength(0);
            for (int column = 0; column < getColumnCount(); column++) {
                // The tree column writes the row's user object, since getValueAt would return the
                // whole tree.
                Object value = column == firstDataColumn ? getRow(row) : getValueAt(row, column);
                line.append(column == 0 ? "" : "\t").append(value == null ? "" : value);
            }
            out.println(line);
        }
        out.flush();
    }
}
