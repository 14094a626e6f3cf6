/*
 * Table model over a JTree: each visible tree row is a table row, read from the node's user
 * object. The six fixed columns come first, then one column per page of the from/to range over the
 * project's page list. setRange and setTo refire the structure, so the columns are rebuilt. Cell
 * values come from the MethodAnalysis or the node itself.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rows are the visible rows of a document's tree; columns are the node's key, the node, its comparison of the two
 * chosen pages, its selection state, its label and its group label, then one result column per page of the range.
 */
class DetailTableModel extends AbstractTableModel {
    /**
     * Fixed columns are indices 0 to 5; valueStart marks the first page column. pathColumn shares
     * index 1 with nameColumn.
     */
    final int idColumn = 0;
    final int nameColumn = 1;
    final int pathColumn = nameColumn;
    final int kindColumn = 2;
    final int stateColumn = 3;
    final int labelColumn = 4;
    final int hiddenColumn = 5;
    final int valueStart = 6;

    private final JTree tree;
    private final MethodAnalysis logic;
    private final List<Page> pages;
    private final TableCellRenderer pageRenderer = new DefaultTableCellRenderer();
    private Page from;
    private Page to;

    DetailTableModel(JTree tree, MethodAnalysis logic, Set<String> expandedIds) {
        this.tree = tree;
        this.logic = logic;
        // Only the reference to the page list is kept; shownPages slices it on each call.
        this.pages = logic.getModel().getEventBus().getPages();
    }

    void setRange(Page from) {
        this.from = from;
        // The column count and names depend on the range, so a full structure change is fired
        // rather than a data change.
        fireTableStructureChanged();
    }

    void setTo(Page to) {
        this.to = to;
        fireTableStructureChanged();
    }

    private List<Page> shownPages() {
        // An unset or unknown from starts at index 0, and an unset to ends at the last page.
        // Example: with 5 pages, from at 3 and to at 1, last < first, so last becomes 4 and pages
        // 3 to 4 show. An unknown to gives -1 and falls back to the end the same way. With no
        // pages at all, subList(0, 0) is empty.
        int first = from == null ? 0 : Math.max(0, pages.indexOf(from));
        int last = to == null ? pages.size() - 1 : pages.indexOf(to);
        if (last < first) {
            last = pages.size() - 1;
        }
        return new ArrayList<>(pages.subList(first, last + 1));
    }

    private Page getPageAt(int column) {
        List<Page> shown = shownPages();
        // Column 6 maps to the first shown page. The fixed columns give a negative index and so
        // get null.
        int index = column - valueStart;
        return index >= 0 && index < shown.size() ? shown.get(index) : null;
    }

    TableCellRenderer getColumnRenderer(int column) {
        // Page columns share the plain default renderer; fixed columns get null.
        return getPageAt(column) == null ? null : pageRenderer;
    }

    Object getItemAt(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    @Override
    public int getRowCount() {
        // The row count follows the tree's currently visible rows, so expanding or collapsing a
        // node changes it.
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return valueStart + shownPages().size();
    }

    @Override
    public String getColumnName(int column) {
        Page page = getPageAt(column);
        return page == null ? "" : page.getName();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object item = getItemAt(row);
        if (!(item instanceof TreeNode3)) {
            // A row whose object is not a TreeNode3 shows that object in the name column and is
            // blank elsewhere.
            return column == nameColumn ? item : null;
        }
        TreeNode3 node = (TreeNode3) item;
        switch (column) {
            case idColumn:
                return node.getKey();
            case nameColumn:
                return node;
            case kindColumn:
                // The comparison needs both pages; until both are set the column shows
                // ColorValue.NONE.
                return from == null || to == null ? ColorValue.NONE : logic.evaluateGroup(node, from, to);
            case stateColumn:
                return logic.getSelection(node);
            case labelColumn:
                return logic.getLabelFor(node);
            case hiddenColumn:
                return logic.getGroupLabel(node);
            default:
                Page page = getPageAt(column);
                return page == null ? null : node.evaluate(logic, page);
        }
    }
}
