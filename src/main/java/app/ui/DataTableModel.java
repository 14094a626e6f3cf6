/*
 * Table model laid over a JTree: each visible tree row is a table row, and values come from the
 * Item2 in that row's node. Column 0 is a check mark backed by a SelectionState, column 1 returns
 * the tree for drawing, column 2 is the description, column 3 is a rating style from the
 * PolicyEvaluator, and each column from 4 on is one page of the project's event bus. Rating edits
 * in page columns go to the printer inside a new undo group, and the evaluator is then recomputed.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rows are the rows of a tree of a layer's items; columns are a check mark, the tree, a note, the item rating
 * and the status of the item for the project's root group on each page.
 */
class DataTableModel extends AbstractTableModel {
    /**
     * The marker and check columns are both column 0. The label is column 1, and page columns
     * start at PAGE_START, so column c shows pages.get(c - 4).
     */
    final int markerColumn = 0;
    final int checkColumn = 0;
    final int labelColumn = 1;
    final int noteColumn = 2;
    final int ratingColumn = 3;
    private static final int PAGE_START = 4;

    private final Category3 category;
    private final JTree tree;
    private final Project project;
    private final SelectionState selection;
    private final UndoHistory history;
    private final PolicyEvaluator evaluator;
    private final List<Page> pages = new ArrayList<>();
    private Page selectedColumn;
    private Page focusColumn;

    DataTableModel(LayerType layer, JTree tree, Project project, SelectionState selection, UndoHistory history) {
        // Ratings and statuses always refer to the root group, and the evaluator is built over
        // that group and the layer's catalog.
        this.category = project.getSecurityGroups().getRoot();
        this.tree = tree;
        this.project = project;
        this.selection = selection;
        this.history = history;
        this.evaluator = new PolicyEvaluator(TableView.of(category, Session.getCatalogFor(layer)));
        // Pages must be loaded before the table first asks for its column count.
        prepare();
    }

    /** Reads the pages again. */
    void prepare() {
        // Clearing first keeps repeated calls from adding the same pages twice.
        pages.clear();
        for (Page page : project.getEventBus().getColumns()) {
            pages.add(page);
        }
    }

    @Override
    public int getRowCount() {
        // Follows the tree's visible rows, so the row count changes whenever nodes expand or
        // collapse.
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // With three pages this gives 7 columns.
        return PAGE_START + pages.size();
    }

    @Override
    public String getColumnName(int column) {
        Page page = getColumnAt(column);
        return page == null ? "" : page.getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return CheckState.class;
            case 1:
                return JTree.class;
            case 2:
                return String.class;
            case 3:
                return ItemRating.class;
            default:
                return Rating.class;
        }
    }

    Item2 getItemAt(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        // Nodes whose user object is not an Item2 give null, so those rows show only the tree
        // cell.
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return value instanceof Item2 ? (Item2) value : null;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Checked before the item lookup, so every row, even one without an item, gets the tree
        // for drawing.
        if (column == labelColumn) {
            return tree;
        }
        Item2 item = getItemAt(row);
        if (item == null) {
            return null;
        }
        switch (column) {
            case 0:
                // A row is checked only when its item has a category and that category is
                // selected.
                return item.getCategory() != null && selection.isSelected(item.getCategory()) ? CheckState.ON : CheckState.OFF;
            case 2:
                return item.getDescription();
            case 3:
                return evaluator.createStyle(item);
            default:
                return evaluator.getStatus(item, getColumnAt(column));
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the check column and the page columns can be edited. Tree clicks are handled
        // outside the model.
        return column == markerColumn || column >= PAGE_START;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Item2 item = getItemAt(row);
        if (item == null) {
            return;
        }
        // The value passed in is ignored here: each edit flips the category's selection.
        if (column == markerColumn) {
            if (item.getCategory() != null) {
                selection.toggle(item.getCategory());
            }
        } else if (column >= PAGE_START && value instanceof Rating) {
            // Opening a new undo group first makes this rating change its own undo step. The
            // recompute afterwards makes the status cells show the new rating.
            history.newGroup();
            project.getPrinter().setRating(item, category, getColumnAt(column), (Rating) value);
            evaluator.recompute(item, getColumnAt(column));
        }
        // The row is redrawn even when the edit changed nothing.
        fireTableRowsUpdated(row, row);
    }

    Page getColumnAt(int column) {
        // Columns outside the page range give null, and that null becomes an empty header name and
        // a default page status.
        return column >= PAGE_START && column < getColumnCount() ? pages.get(column - PAGE_START) : null;
    }

    Page getColumnInfo(int column) {
        return getColumnAt(column);
    }

    /** This model has no class columns. */
    Axis getUmlClassAt(int column) {
        return null;
    }

    Page getSelectedColumn() {
        return selectedColumn;
    }

    Page getFocusColumn() {
        return focusColumn;
    }

    void moveColumn(Page column) {
        selectedColumn = column;
    }

    void hideColumn(Page column) {
        focusColumn = column;
    }

    /** Checks every row, or clears all checks when some are checked already. */
    void selectedSet() {
        // The choice is made before clearing. If any category is selected, all are cleared; if
        // none is, the category of every visible row is selected.
        boolean clear = !selection.isClear();
        selection.clearAll();
        if (!clear) {
            // Only visible rows count, so items under collapsed nodes are not selected.
            for (int row = 0; row < getRowCount(); row++) {
                Item2 item = getItemAt(row);
                if (item != null && item.getCategory() != null) {
                    selection.select(item.getCategory());
                }
            }
        }
    }

    void clearData() {
        selection.clearAll();
    }

    void refreshAll() {
        // The pages are read again before the structure event, so the table rebuilds with the new
        // page columns.
        prepare();
        fireTableStructureChanged();
    }

    /** Gives the selected page cells the value of the first selected one. */
    void saveTo(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return;
        }
        // The value comes from the first selected cell. If that cell is not a page column, the
        // value is not a Rating and setValueAt changes nothing.
        Object value = getValueAt(rows[0], table.convertColumnIndexToModel(columns[0]));
        for (int row : rows) {
            for (int column : columns) {
                // Only page columns are written, so the copy never toggles check marks.
                if (table.convertColumnIndexToModel(column) >= PAGE_START) {
                    setValueAt(value, row, table.convertColumnIndexToModel(column));
                }
            }
        }
    }

    /** Writes the rows, one line each, the cells separated by tabs. */
    void writeTo(PrintWriter out) {
        StringBuilder line = new StringBuilder();
        // Header cells come from getColumnName, which gives text only for page columns.
        for (int column = 0; column < getColumnCount(); column++) {
            line.append(column == 0 ? "" : "\t").append(column == labelColumn ? "" : getColumnName(column));
        }
        out.println(line);
        for (int row = 0; row < getRowCount(); row++) {
            line.setLength(0);
            for (int column = 0; column < getColumnCount(); column++) {
                // In the label column the row's item is written, not the tree, and null values
                // become empty cells.
                Object value = column == labelColumn ? getItemAt(row) : getValueAt(row, column);
                line.append(column == 0 ? "" : "\t").append(value == null ? "" : value);
            }
            out.println(line);
        }
        // Flushes but does not close the writer; the caller still owns it.
        out.flush();
    }
}
