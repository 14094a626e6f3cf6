/*
 * A Swing panel with a table: for each group of the project index that the selection contains, a
 * header row followed by the document's tree nodes indented by level, and one column per page the
 * column filter accepts, each cell holding the node's rating on that page. rebuild recomputes
 * pages and rows and is run again by applyZoom and setExpanded, while setMode only refreshes the
 * cell text. Clicking a header marks a primary page (left button) or a secondary page (other
 * buttons), and search charts the rows against those marks. addTag and removeTag act on the
 * selected rows.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/** The rows of a document under each group of a selection, down to a depth, with the row's rating on each shown page. */
class RowStatusModel extends JPanel {
    private final Project context;
    private final DocumentModel document;
    private final Link selection;
    private final ColumnFilter columns;
    private final JFrame frame;
    private final List<Page> items;
    private final PageColumns pages = new PageColumns();
    private final JTable table;
    private ObjectFilter2 filter;
    /**
     * Rows deeper than this level are left out unless expanded is set.
     */
    private int depth = 1;
    private boolean expanded;

    RowStatusModel(Project context, DocumentModel document, Link selection, ColumnFilter columns, JFrame frame,
            ObjectFilter2 filter, List<Page> items) {
        super(new BorderLayout());
        this.context = context;
        this.document = document;
        this.selection = selection;
        this.columns = columns;
        this.frame = frame;
        this.filter = filter;
        this.items = items;
        table = new JTable(pages);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setDefaultRenderer(new StatusCellRenderer2(this));
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // columnAtPoint gives -1 outside any column, and pageAt returns null for that and
                // for the label column, so such a click clears the mark.
                Page page = pages.pageAt(table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint())));
                if (SwingUtilities.isLeftMouseButton(event)) {
                    // Only the left button sets primary; any other button sets secondary, with no
                    // check that the two differ.
                    pages.primary = page;
                } else {
                    pages.secondary = page;
                }
                // The header is repainted so its renderer, which was given this panel, can show
                // the new marks.
                table.getTableHeader().repaint();
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        rebuild();
    }

    static PageColumns getPages(RowStatusModel model) {
        return model.pages;
    }

    /** Reads the rows and the shown pages again. */
    void rebuild() {
        List<Page> shown = new ArrayList<>();
        for (Page page : items) {
            if (columns.accepts(page)) {
                shown.add(page);
            }
        }
        List<Row> rows = new ArrayList<>();
        for (Category3 group : context.getDocumentIndex().getAllNodes()) {
            if (selection.contains(group)) {
                // Each selected group gets its own series, which all the rows under it share.
                PlotSeries series = new MethodAnalysis(Canvas.create(group, document));
                // The group row has a null node, so its page cells stay empty and search and
                // selectedNodes skip it.
                rows.add(new Row(group.toString(), null, series));
                addRows(rows, document.getItems(), series, 1);
            }
        }
        // Both lists are replaced before the structure event, so the table builds its columns from
        // the new page list.
        pages.pages = shown;
        pages.rows = rows;
        pages.fireTableStructureChanged();
    }

    private void addRows(List<Row> rows, List<TreeNode3> nodes, PlotSeries series, int level) {
        // With depth 1, nodes at level 1 are added and the call for level 2 returns at once;
        // expanded lifts the limit for the whole tree.
        if (level > depth && !expanded) {
            return;
        }
        for (TreeNode3 node : nodes) {
            // A null filter accepts every node; a rejected node drops its whole subtree, since the
            // recursion only runs for accepted nodes.
            if (filter == null || filter.accepts(node)) {
                // Indent is two spaces per level, e.g. four spaces at level 2.
                rows.add(new Row("  ".repeat(level) + node.getDisplayName(), node, series));
                addRows(rows, node.getVisibleChildren(), series, level + 1);
            }
        }
    }

    /** Clears the primary and secondary page marks. */
    void reset() {
        pages.primary = null;
        pages.secondary = null;
        table.getTableHeader().repaint();
    }

    void setMode(Filter mode) {
        pages.mode = mode;
        // Only data changed, not columns: PERCENT shows rating.format(), any other mode the
        // rating's label.
        pages.fireTableDataChanged();
    }

    void applyZoom(int zoom, ObjectFilter2 filter) {
        // The zoom becomes the depth limit used by addRows.
        this.depth = zoom;
        this.filter = filter;
        rebuild();
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
        rebuild();
    }

    void addTag(Cache tag) {
        for (TreeNode3 node : selectedNodes()) {
            tag.add(node);
        }
    }

    void removeTag(Cache tag) {
        for (TreeNode3 node : selectedNodes()) {
            // Removes the nodes straight from the tag's item list.
            tag.getItems().remove(node);
        }
    }

    private List<TreeNode3> selectedNodes() {
        List<TreeNode3> nodes = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            // The view index is mapped to the model index, so the right row is read even if the
            // table's rows are reordered.
            TreeNode3 node = pages.rows.get(table.convertRowIndexToModel(row)).node;
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** A chart of the rows' ratings on the primary and secondary pages, or on every shown page when neither is set. */
    ChartModel search(String title, DisplayModeDialog dialog) {
        List<Page> charted = new ArrayList<>();
        // Primary comes first, then secondary; an unset mark is skipped.
        for (Page page : new Page[] {pages.primary, pages.secondary}) {
            if (page != null) {
                charted.add(page);
            }
        }
        if (charted.isEmpty()) {
            // With neither mark set, every shown page is charted.
            charted.addAll(pages.pages);
        }
        ColumnHeader header = new ColumnHeader(title);
        for (Page page : charted) {
            header.add(page.getName());
        }
        DataSet dataSet = new DataSet();
        for (Row row : pages.rows) {
            // Group rows carry no node and are left out of the chart.
            if (row.node == null) {
                continue;
            }
            ScoreRow values = new ScoreRow(dialog.formatValue(row.node.getName(), row.node.getDisplayName()), charted.size());
            for (Page page : charted) {
                Rating rating = row.node.getRating(row.series, page);
                // A missing rating and any negative value count as 0, e.g. a value of -0.3 is
                // charted as 0.
                values.add(rating == null ? 0 : Math.max(0, rating.getValue()));
            }
            dataSet.add(values);
        }
        ChartModel chart = new ChartModel(title, header, ChartAxis.of(frame, 0, 1, true), dataSet);
        chart.setVisible(true);
        return chart;
    }

    private static final class Row {
        /**
         * The indented text shown in column 0; node is null for a group row.
         */
        final String label;
        final TreeNode3 node;
        final PlotSeries series;

        Row(String label, TreeNode3 node, PlotSeries series) {
            this.label = label;
            this.node = node;
            this.series = series;
        }
    }

    /** Column 0 names the row, every other column is a page. */
    static final class PageColumns extends AbstractTableModel {
        private List<Page> pages = new ArrayList<>();
        private List<Row> rows = new ArrayList<>();
        private Page primary;
        private Page secondary;
        private Filter mode;

        Page pageAt(int column) {
            // With three pages, columns 1 to 3 map to list indexes 0 to 2, and column 0, column 4
            // or a negative column give null.
            return column < 1 || column > pages.size() ? null : pages.get(column - 1);
        }

        Page getPrimaryPage() {
            return primary;
        }

        Page getSecondaryPage() {
            return secondary;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            // One label column plus one column per shown page.
            return 1 + pages.size();
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "" : pages.get(column - 1).getName();
        }

        @Override
        public Object getValueAt(int rowIndex, int column) {
            Row row = rows.get(rowIndex);
            if (column == 0) {
                return row.label;
            }
            // Group rows have no node, so their page cells stay empty.
            if (row.node == null) {
                return null;
            }
            Rating rating = row.node.getRating(row.series, pages.get(column - 1));
            if (rating == null) {
                return null;
            }
            return mode == Filter.PERCENT ? rating.format() : rating.getLabel();
        }
    }
}
