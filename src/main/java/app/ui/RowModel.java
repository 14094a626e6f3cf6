/*
 * Table model that mirrors the visible rows of a JTree, each row reading the user object of that
 * row's node. The fixed columns come first, followed by one column per page copied from the event
 * bus at construction, and page cells read and write ratings through the PolicyEvaluator. Most
 * changing methods end with fireTableDataChanged, so the whole table redraws. The model also keeps
 * its own set of checked items and two chosen pages for the comparison column, and it can write
 * rows as CSV and read page ratings back.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rows are the visible rows of a tree of items; columns are the selection mark, the item's style, its id,
 * the tree, its kind, its values, the comparison of the two chosen pages, its selection state, its note,
 * then one rating column per page.
 */
class RowModel extends AbstractTableModel {
    /**
     * Several names share one index; nameColumn (3) is the tree column, which getValueAt answers
     * with the tree itself.
     */
    final int checkColumn = 0;
    final int extendColumn = checkColumn;
    final int iconColumn = 1;
    final int idColumn = 2;
    final int nameColumn = 3;
    final int itemColumn = nameColumn;
    final int pathColumn = nameColumn;
    final int valueColumn = nameColumn;
    final int sortColumn = nameColumn;
    final int kindColumn = 4;
    final int countColumn = 5;
    final int stateColumn = 6;
    final int labelColumn = 7;
    final int commentColumn = 8;
    final int hiddenColumn = commentColumn;
    final int valueStart = 9;
    final int sortKey = nameColumn;
    final int rowMapping = nameColumn;
    final int rowCount = nameColumn;
    /** Columns this table does not show. */
    final int detailColumn = -1;
    final int selectColumn = -1;
    final int doubleClickColumn = -1;
    final int extraColumn = -1;

    /**
     * Sized to the nine fixed columns; page columns take their title from the page instead.
     */
    private static final String[] names = new String[9];

    static {
        java.util.Arrays.fill(names, "");
    }

    private final JTree tree;
    private final PolicyEvaluator evaluator;
    private final Project project;
    private final SelectionState selectionState;
    /**
     * Filled once in the constructor; the column count and every page column index follow its
     * order and size.
     */
    private final List<Page> pages = new ArrayList<>();
    /**
     * Checked items shown in checkColumn, kept apart from the evaluator's ratings.
     */
    private final Set<Item2> selected = new HashSet<>();
    private ScrollableTable table;
    /**
     * page and modelPage are the two pages compared in stateColumn; both must be set for a
     * comparison to show.
     */
    private Page page;
    private Page modelPage;

    RowModel(JTree tree, PolicyEvaluator evaluator, Project project, SelectionState selectionState) {
        this.tree = tree;
        this.evaluator = evaluator;
        this.project = project;
        this.selectionState = selectionState;
        pages.addAll(project.getEventBus().getPages());
    }

    @Override
    public int getRowCount() {
        // The row count follows the tree's visible rows, so expanding or collapsing nodes changes
        // it.
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // For example, three pages give 9 + 3 = 12 columns, with the page columns at 9 to 11.
        return valueStart + pages.size();
    }

    @Override
    public String getColumnName(int column) {
        // Page columns are checked first; any other index outside the fixed titles gets an empty
        // name.
        Page p = getPageAt(column);
        if (p != null) {
            return p.getName();
        }
        return column >= 0 && column < names.length ? Messages.get(names[column]) : "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case checkColumn:
                return CheckState.class;
            case iconColumn:
                return ItemRating.class;
            case nameColumn:
                return JTree.class;
            case countColumn:
                return CardSet.class;
            case stateColumn:
                return ColorValue.class;
            case labelColumn:
                return SelectionState2.class;
            case idColumn:
            case kindColumn:
            case commentColumn:
                return String.class;
            default:
                // Page columns, and any index not listed, report Holder2.
                return Holder2.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == nameColumn;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object object = getRowItem(row);
        // The tree column returns the tree before the Item2 check, so rows holding other objects
        // still show in it.
        if (column == nameColumn) {
            return tree;
        }
        if (!(object instanceof Item2)) {
            return null;
        }
        Item2 item = (Item2) object;
        switch (column) {
            case checkColumn:
                return selected.contains(item) ? CheckState.Y : CheckState.N;
            case iconColumn:
                return evaluator.createStyle(item);
            case idColumn:
                return item.getId();
            case kindColumn:
                return evaluator.describe(item);
            case countColumn:
                return item.valuesFor(evaluator.getLayer());
            case stateColumn:
                // Until both pages are chosen, the state column shows ColorValue.NONE.
                return page == null || modelPage == null ? ColorValue.NONE : evaluator.checkPair(item, page, modelPage);
            case labelColumn:
                return evaluator.classifyElement(item);
            case commentColumn:
                return item.getDescription();
            default:
                Page p = getPageAt(column);
                return p == null ? null : evaluator.computeResult(item, p);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only a page column on an Item2 row takes a value, which is cast to Rating.
        Page p = getPageAt(column);
        Object object = getRowItem(row);
        if (p == null || !(object instanceof Item2)) {
            return;
        }
        evaluator.propagate((Item2) object, p, (Rating) value, true);
        fireTableDataChanged();
    }

    Object getRowItem(int row) {
        // Returns null for a row outside the tree's visible rows; every path end is cast to
        // DefaultMutableTreeNode.
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    Object itemAt(int row) {
        return getRowItem(row);
    }

    Object getItemAt(int row) {
        return getRowItem(row);
    }

    /**
     * Only Node2 objects are collected, in visible row order.
     */
    List<Node2> getRows() {
        List<Node2> rows = new ArrayList<>();
        for (int row = 0; row < getRowCount(); row++) {
            Object item = getRowItem(row);
            if (item instanceof Node2) {
                rows.add((Node2) item);
            }
        }
        return rows;
    }

    Page getPageAt(int column) {
        // Turns a table column into a page index; fixed columns and indexes past the pages give
        // null.
        int index = column - valueStart;
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    Page getColumnAt(int column) {
        return getPageAt(column);
    }

    Page getColumn(int column) {
        return getPageAt(column);
    }

    Page columnAt(int column) {
        return getPageAt(column);
    }

    Page getSortKey(int column) {
        return getPageAt(column);
    }

    /** This model has no class columns. */
    Axis getClassAt(int column) {
        return null;
    }

    Axis getAnswerColumn(int column) {
        return getClassAt(column);
    }

    Axis getFilter(int column) {
        return getClassAt(column);
    }

    /** This model has no value columns. */
    ValueColumn valueColumnAt(int column) {
        return null;
    }

    String[] getColumnLabels() {
        String[] labels = new String[pages.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = pages.get(i).getName();
        }
        return labels;
    }

    Page[] getColumnKeys() {
        return pages.toArray(new Page[0]);
    }

    String[] getLabels() {
        return getColumnLabels();
    }

    PolicyEvaluator getCanvas() {
        return evaluator;
    }

    SelectionState getSelectionState() {
        return selectionState;
    }

    Page getPage() {
        return page;
    }

    Page getModelPage() {
        return modelPage;
    }

    /**
     * setPage sets the first compared page; removePage sets the second one, and setTo,
     * sortDescending and clearSort go through it, with clearSort setting it to null.
     */
    void setPage(Page page) {
        this.page = page;
        fireTableDataChanged();
    }

    void removePage(Page page) {
        this.modelPage = page;
        fireTableDataChanged();
    }

    Page getSelectedColumn() {
        return page;
    }

    Page getFocusColumn() {
        return modelPage;
    }

    Page getOldVersion() {
        return page;
    }

    Page getNewVersion() {
        return modelPage;
    }

    void setFrom(Page page) {
        setPage(page);
    }

    void setTo(Page page) {
        removePage(page);
    }

    void sortBy(Page page) {
        setPage(page);
    }

    void sortDescending(Page page) {
        removePage(page);
    }

    void clearSort() {
        removePage(null);
    }

    /**
     * The model is set on the table only when it is not already the table's model; a full refresh
     * follows either way.
     */
    void bindTable(ScrollableTable table) {
        this.table = table;
        if (table.getModel() != this) {
            table.setModel(this);
        }
        fireTableDataChanged();
    }

    boolean isSelected(Item2 item) {
        return selected.contains(item);
    }

    /**
     * Fires no table event; applyFlag, which calls this for each row, fires one at the end.
     */
    void setSelected(Item2 item, boolean on) {
        if (on) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }

    void setSelected(int row, boolean on) {
        Object item = getRowItem(row);
        if (item instanceof Item2) {
            setSelected((Item2) item, on);
        }
    }

    void toggleItem(Object item) {
        if (item instanceof Item2) {
            // Flips the checked state; objects other than Item2 are ignored.
            setSelected((Item2) item, !selected.contains(item));
        }
    }

    void removeItem(Item2 item) {
        selected.remove(item);
        fireTableDataChanged();
    }

    void clearAll() {
        selected.clear();
        fireTableDataChanged();
    }

    /**
     * Each row is crossed with each column, non-page columns and non-Item2 rows are skipped, and
     * one table event follows the whole batch. For example, rows {2, 5} and columns {3, 9, 10}
     * with two pages give four propagate calls.
     */
    void setRating(Rating rating, int[] rows, int[] columns, boolean update) {
        for (int row : rows) {
            Object item = getRowItem(row);
            for (int column : columns) {
                Page p = getPageAt(column);
                if (p != null && item instanceof Item2) {
                    evaluator.propagate((Item2) item, p, rating, update);
                }
            }
        }
        fireTableDataChanged();
    }

    void clearCells(int[] rows, int[] columns) {
        // Passes a null rating through the same path as setRating.
        setRating(null, rows, columns, true);
    }

    void refreshCells(int[] rows, int[] columns) {
        for (int row : rows) {
            Object item = getRowItem(row);
            for (int column : columns) {
                Page p = getPageAt(column);
                if (p != null && item instanceof Item2) {
                    evaluator.refresh((Item2) item, p);
                }
            }
        }
        fireTableDataChanged();
    }

    /**
     * Every Item2 among the rows gets the given checked state, followed by one table event.
     */
    void applyFlag(int[] rows, int column, boolean enabled) {
        for (int row : rows) {
            Object item = getRowItem(row);
            if (item instanceof Item2) {
                setSelected((Item2) item, enabled);
            }
        }
        fireTableDataChanged();
    }

    void applyValue(CheckedStateTracker tracker, Item2 item) {
        evaluator.drawItem(tracker, item);
        fireTableDataChanged();
    }

    void setChecked(CheckedStateTracker tracker, Item2 item, boolean checked) {
        evaluator.drawWithFlag(tracker, item, checked);
        fireTableDataChanged();
    }

    void setCheckedForAll(CheckedStateTracker tracker, ParameterRegistry registry, boolean checked) {
        for (Item2 item : registry.getAllEntries()) {
            evaluator.drawWithFlag(tracker, item, checked);
        }
        fireTableDataChanged();
    }

    void resetValue(CheckedStateTracker tracker, Item2 item) {
        tracker.setVisible(item, true);
        evaluator.refresh();
        fireTableDataChanged();
    }

    void resetValueForAll(CheckedStateTracker tracker, ParameterRegistry registry) {
        for (Item2 item : registry.getAllEntries()) {
            tracker.setVisible(item, true);
        }
        evaluator.refresh();
        fireTableDataChanged();
    }

    /**
     * Walks the item and its descendants depth first, drawing each one whose getIndex bit is set
     * in values.
     */
    void applyValues(CheckedStateTracker tracker, Item2 item, BitSet values) {
        if (values.get(item.getIndex())) {
            evaluator.drawItem(tracker, item);
        }
        for (Item2 child : item.getChildItems()) {
            applyValues(tracker, child, values);
        }
        fireTableDataChanged();
    }

    void applyValuesToAll(CheckedStateTracker tracker, ParameterRegistry registry, BitSet values) {
        for (Item2 item : registry.getAllEntries()) {
            if (values.get(item.getIndex())) {
                evaluator.drawItem(tracker, item);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Same walk as applyValues, but it uses drawWithFlag with true for each item whose bit is set.
     */
    void setValues(CheckedStateTracker tracker, Item2 item, BitSet values) {
        if (values.get(item.getIndex())) {
            evaluator.drawWithFlag(tracker, item, true);
        }
        for (Item2 child : item.getChildItems()) {
            setValues(tracker, child, values);
        }
        fireTableDataChanged();
    }

    void setValuesForAll(CheckedStateTracker tracker, ParameterRegistry registry, BitSet values) {
        for (Item2 item : registry.getAllEntries()) {
            if (values.get(item.getIndex())) {
                evaluator.drawWithFlag(tracker, item, true);
            }
        }
        fireTableDataChanged();
    }

    void refresh() {
        evaluator.refresh();
        fireTableDataChanged();
    }

    void flush() {
        evaluator.refresh();
        fireTableDataChanged();
    }

    void open() {
        evaluator.begin();
        fireTableDataChanged();
    }

    void close() {
        evaluator.end();
    }

    /**
     * Writes a header, then the rows, leaving checkColumn and nameColumn out of both. CSV column 0
     * is therefore the icon, column 1 is the id and column 2 is the kind (table column 4), with
     * the page ratings last.
     */
    void write(PrintWriter out, boolean body) {
        CsvWriter csv = new CsvWriter(out, project);
        int columns = getColumnCount();
        for (int column = 0; column < columns; column++) {
            if (column != checkColumn && column != nameColumn) {
                csv.writeString(getColumnName(column));
            }
        }
        csv.endRecord();
        // With body false, only the header line is written.
        if (!body) {
            return;
        }
        for (int row = 0; row < getRowCount(); row++) {
            Object item = getRowItem(row);
            // Rows that are not Item2 write no record, not even an empty one.
            if (!(item instanceof Item2)) {
                continue;
            }
            for (int column = 0; column < columns; column++) {
                if (column != checkColumn && column != nameColumn) {
                    Object value = getValueAt(row, column);
                    // Holder2 values are written as their current value.
                    csv.writeObject(value instanceof Holder2 ? ((Holder2) value).getCurrent() : value);
                }
            }
            csv.endRecord();
        }
    }

    /** Reads back the page ratings of rows written by {@link #write}, matching items by id. */
    void load(Reader reader) {
        try {
            BufferedReader in = new BufferedReader(reader);
            // An empty input returns at once, without a table event.
            String header = in.readLine();
            if (header == null) {
                return;
            }
            String[] titles = splitCsv(header);
            String line;
            while ((line = in.readLine()) != null) {
                String[] cells = splitCsv(line);
                // The id sits at CSV index 1 (idColumn - 1) because write drops checkColumn before
                // it; the item is looked up by that id through the primary catalog's findNamed,
                // and unknown ids are skipped.
                Item2 item = Session.getPrimaryCatalog().findNamed(unquote(cells[idColumn - 1]));
                if (item == null) {
                    continue;
                }
                // Every cell is tried against its header, so only cells under a header equal to a
                // page name are parsed.
                for (int i = 0; i < titles.length && i < cells.length; i++) {
                    Page p = pageNamed(unquote(titles[i]));
                    // Cells that Rating.parse turns into null are skipped, leaving that rating as
                    // it was.
                    Rating rating = p == null ? null : Rating.parse(unquote(cells[i]));
                    if (rating != null) {
                        evaluator.propagate(item, p, rating, true);
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            DebugLog.logException(ex);
        }
        fireTableDataChanged();
    }

    private Page pageNamed(String name) {
        for (Page p : pages) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Splits on commas outside double quotes, keeping the quotes in each cell for unquote to
     * strip. For example, a,"b,c",d gives a, "b,c" and d.
     */
    private static String[] splitCsv(String line) {
        List<String> cells = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(line.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last comma is always added, so an empty line gives one empty cell.
        cells.add(line.substring(start));
        return cells.toArray(new String[0]);
    }

    private static String unquote(String text) {
        String s = text.trim();
        // Trims the text first, then removes one pair of outer quotes only when both are present.
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
