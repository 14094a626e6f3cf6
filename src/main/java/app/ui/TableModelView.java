/*
 * Presents one tree node as a table with one row per plot series and one column per page, after
 * three fixed text columns. The pages come from the project's event bus when the model is built.
 * getValueAt takes the first three columns from the series and the rest from the node's score of
 * that series on a page. getPage maps a column to its page, and getColumnName and formatFor both
 * rely on it, so only page columns get a header and a score format.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/** One node across groups: a row per group, with its name, the group label, the node label and the score on each page. */
class TableModelView extends AbstractTableModel {
    /**
     * Indices of the fixed columns; they must stay below PAGE_START so that getPage returns null
     * for them.
     */
    final int nameColumn = 0;
    final int detailColumn = 1;
    final int hiddenColumn = 2;
    /**
     * Index of the first page column: page i of the list sits at column PAGE_START + i.
     */
    private static final int PAGE_START = 3;
    private static final String SCORE_FORMAT = "%.2f";

    /**
     * Rows follow the iteration order of the map's values at construction time.
     */
    private final List<PlotSeries> series;
    private final TreeNode3 node;
    /**
     * Pages are read once in the constructor, so pages the event bus lists later get no column.
     */
    private final List<Page> pages = new ArrayList<>();

    TableModelView(Project context, Map<Category3, PlotSeries> series, Object parent, TreeNode3 node) {
        this.series = new ArrayList<>(series.values());
        this.node = node;
        for (Page page : context.getEventBus().getColumns()) {
            pages.add(page);
        }
    }

    @Override
    public int getRowCount() {
        return series.size();
    }

    @Override
    public int getColumnCount() {
        // With two pages this gives 3 + 2 = 5 columns.
        return PAGE_START + pages.size();
    }

    @Override
    public String getColumnName(int column) {
        Page page = getPage(column);
        return page == null ? "" : page.getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Page columns are declared Double, the type a JTable uses to pick its numeric renderer.
        return column < PAGE_START ? String.class : Double.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        PlotSeries entry = getSeriesAt(row);
        switch (column) {
            case nameColumn:
                return String.valueOf(entry.getLayer());
            case detailColumn:
                return entry.getGroupLabel(node);
            case hiddenColumn:
                return entry.labelOf(node);
            default:
                // Every column from PAGE_START up lands here; a column at or past getColumnCount
                // gets a null page from getPage.
                return node.score(entry, getPage(column));
        }
    }

    PlotSeries getSeriesAt(int row) {
        return series.get(row);
    }

    Page getPage(int column) {
        // With two pages, column 3 gives pages[0], column 4 gives pages[1], and columns 0 to 2 or
        // 5 give null.
        return column >= PAGE_START && column < getColumnCount() ? pages.get(column - PAGE_START) : null;
    }

    Object getRowItem() {
        return node;
    }

    /** The format of a page column's score; null for the other columns. */
    String formatFor(int column) {
        return getPage(column) == null ? null : SCORE_FORMAT;
    }

    /** This model has no columns of enum values. */
    Object[] enumValuesFor(int column) {
        return null;
    }
}
