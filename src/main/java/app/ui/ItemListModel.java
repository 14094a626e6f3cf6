/*
 * Presents a snapshot of a row source's items as a Swing table, reading each column's value from
 * the item for the model's page. Column 0 is an editable check box backed by a set of selected
 * items. Other methods sort, export or re-read rows through that same getValueAt path. Sorting
 * reads the column and the direction from TableUtil rather than from this model. reload and
 * resetSort copy the source's items again in source order.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/** The items of an analysis view as table rows, for one page; the first column selects rows. */
class ItemListModel extends AbstractTableModel {

    /**
     * The column count is this array's length, 10; null entries show as empty headers. Columns 0
     * to 8 are mapped explicitly and column 9 falls to the default branch.
     */
    static final String[] columnTooltips = new String[10];

    private final Project context;
    private final RowSource3 source;
    private final Page page;
    private final List<Node2> rows = new ArrayList<>();
    /**
     * Selection is held by item, not by row index, so it follows items when rows are reordered.
     */
    private final Set<Node2> selected = new HashSet<>();

    ItemListModel(Project context, RowSource3 source) {
        this(context, source, source.getStart());
    }

    ItemListModel(AppServices services, Page page) {
        this(services.getContext(), services.getMerged(), page);
    }

    private ItemListModel(Project context, RowSource3 source, Page page) {
        this.context = context;
        this.source = source;
        // A null page becomes Page.EMPTY, so the per-page lookups in getValueAt never receive
        // null.
        this.page = page == null ? Page.EMPTY : page;
        // The rows are a copy taken now; later changes in the source appear only after reload or
        // resetSort.
        rows.addAll(source.getItems());
    }

    Page getPage() {
        return page;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnTooltips.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnTooltips[column] == null ? "" : columnTooltips[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean makes JTable draw column 0 as a check box, the only editable column.
        return column == 0 ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            // Any value other than Boolean.TRUE, including null, deselects the row.
            if (Boolean.TRUE.equals(value)) {
                selected.add(rows.get(row));
            } else {
                selected.remove(rows.get(row));
            }
            fireTableCellUpdated(row, column);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Node2 item = rows.get(row);
        switch (column) {
            case 0:
                return selected.contains(item);
            case 1:
                return item.getKind() == null ? null : item.getKind().getTitle();
            case 2:
                return item.getRole() == null ? null : item.getRole().getName();
            case 3:
                return item.stateFor(page);
            case 4:
                return item.resolverFor(page);
            case 5:
                return item.layoutFor(page);
            case 6:
                return item.getKind();
            case 7:
                return item.viewFor(page);
            case 8:
                return item.getPhase();
            default:
                // This covers column 9 and any larger index: true when the item's weight for the
                // page is positive.
                return item.weightOf(page) > 0;
        }
    }

    Node2 getItem(int row) {
        return rows.get(row);
    }

    List<Node2> getItems() {
        // A copy is returned, so callers cannot reorder the model's rows.
        return new ArrayList<>(rows);
    }

    ArrayList<Node2> collectItems(boolean all) {
        ArrayList<Node2> items = new ArrayList<>();
        for (Node2 item : rows) {
            // With all set, every row is returned in the current display order; otherwise only the
            // selected ones, still in that order.
            if (all || selected.contains(item)) {
                items.add(item);
            }
        }
        return items;
    }

    void reload() {
        rows.clear();
        rows.addAll(source.getItems());
        // Selections of items no longer supplied by the source are dropped.
        selected.retainAll(rows);
        fireTableDataChanged();
    }

    void sort(Locale locale) {
        int column = TableUtil.getSortColumn();
        // Column 0, the check box, and out-of-range indexes leave the order untouched.
        if (column < 1 || column >= getColumnCount()) {
            return;
        }
        Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        // Keys are computed once beforehand because getValueAt works by row index, and indexes
        // shift while the list is being sorted.
        Map<Node2, Object> keys = new HashMap<>();
        for (int row = 0; row < rows.size(); row++) {
            keys.put(rows.get(row), getValueAt(row, column));
        }
        Comparator<Node2> order = (a, b) -> compare(collator, keys.get(a), keys.get(b));
        // List.sort is stable, so rows with equal keys keep their previous relative order.
        rows.sort(TableUtil.isAscending() ? order : order.reversed());
        fireTableDataChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Collator collator, Object a, Object b) {
        if (a == null || b == null) {
            // A null sorts before any value, so in ascending order it comes first; two nulls count
            // as equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return collator.compare(a, b);
        }
        // Natural order is used only when b is of a's class; for example, Integers 9 and 10
        // compare numerically, but mixed types fall back to comparing their text.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return collator.compare(a.toString(), b.toString());
    }

    void process(TableWriter2 writer) {
        for (int row = 0; row < rows.size(); row++) {
            // Exports start at column 1, leaving out the selection column.
            for (int column = 1; column < getColumnCount(); column++) {
                writer.writeObject(getValueAt(row, column));
            }
            writer.endRecord();
        }
    }

    void writeTo(PrintWriter out) {
        for (int row = 0; row < rows.size(); row++) {
            StringBuilder line = new StringBuilder();
            for (int column = 1; column < getColumnCount(); column++) {
                // Values are separated by tabs with none leading, and null is written as an empty
                // field.
                if (column > 1) {
                    line.append('\t');
                }
                Object value = getValueAt(row, column);
                line.append(value == null ? "" : value);
            }
            out.println(line);
        }
        out.flush();
    }

    void resetState() {
        selected.clear();
    }

    void sortByColumn(int column) {
        // The ordering is toggled first so that sort() reads the updated column and direction.
        TableUtil.toggleOrdering(column);
        sort(Locale.getDefault());
    }

    boolean isRowSelected(int row) {
        return selected.contains(rows.get(row));
    }

    void setRowSelected(int row, boolean select) {
        setValueAt(select, row, 0);
    }

    void toggleRow(int row) {
        setRowSelected(row, !isRowSelected(row));
    }

    void selectRow(int row) {
        // Other selections are cleared; a full data change is then fired because setValueAt
        // refreshes only one cell.
        selected.clear();
        setRowSelected(row, true);
        fireTableDataChanged();
    }

    void resetSort() {
        // Restores the source order; unlike reload, this leaves the selection set as it is.
        rows.clear();
        rows.addAll(source.getItems());
        fireTableDataChanged();
    }

    void sortBy(int column) {
        sortByColumn(column);
    }
}
