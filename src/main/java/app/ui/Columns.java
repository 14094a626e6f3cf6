/*
 * Each table row index is looked up as a tree path, and the last node's user object fills the name
 * column and, when it is a TreeItem, supplies the binding whose mode and per-layer values fill the
 * later columns. Edits go through record and finish, which add an undo entry with before and after
 * snapshots, raise the version counter and fire a full data-changed event.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Table beside the binding tree: a check column, the tree, a clear column, a comment column, the mode of the row's
 * binding, then one column per layer. Each row is a row of the tree.
 */
class Columns extends AbstractTableModel {
    /**
     * The two sets of constants alias one another: SELECT through EDIT are the same five indexes
     * as COL_CHECK through COL_DATE, and FIXED counts them, so the first layer column is index 5.
     */
    static final int COL_CHECK = 0;
    static final int COL_NAME = 1;
    static final int COL_ICON = 2;
    static final int COL_COUNT = 3;
    static final int COL_DATE = 4;
    static final int SELECT = COL_CHECK;
    static final int CLICK = COL_NAME;
    static final int CLEAR = COL_ICON;
    static final int COPY = COL_COUNT;
    static final int EDIT = COL_DATE;
    private static final int FIXED = 5;

    final String[] history;
    private final Project context;
    private final RowSelectRenderer tree;
    private final UndoHistory undo;
    private final List<LayerName> layers;
    /**
     * Live set of checked user objects; createSelection hands out this same set, so changes made
     * through it show up in the check column.
     */
    private final Set<Object> selection = new HashSet<>();
    private int version;

    Columns(Project context, RowSelectRenderer tree, UndoHistory undo) {
        this.context = context;
        this.tree = tree;
        this.undo = undo;
        // The layer list is copied once here, so the column count and headers stay as they were at
        // construction even if the registry changes later; layer columns take the layer's short
        // name as header.
        this.layers = new ArrayList<>(CatalogRegistry.getEntries());
        this.history = new String[FIXED + layers.size()];
        for (int i = 0; i < history.length; i++) {
            history[i] = i < FIXED ? "" : layers.get(i - FIXED).getShortName();
        }
    }

    Set<Object> createSelection() {
        return selection;
    }

    int getVersion() {
        return version;
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return FIXED + layers.size();
    }

    @Override
    public String getColumnName(int column) {
        return history[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // A Boolean class lets a JTable draw the check column as a checkbox; the child count
        // column is typed Integer.
        if (column == COL_CHECK) {
            return Boolean.class;
        }
        return column == COL_COUNT ? Integer.class : Object.class;
    }

    Object rowAt(int row) {
        TreePath path = tree.getPathForRow(row);
        // A row with no tree path yields null, which the callers below pass on as an empty cell or
        // a missing binding.
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    RowBinding getBinding(int row) {
        Object value = rowAt(row);
        return value instanceof TreeItem ? ((TreeItem) value).getBinding() : null;
    }

    ModelNode getNode(int row) {
        Object value = rowAt(row);
        // A row whose user object is itself a ModelNode answers directly; otherwise the node is
        // the key of the row's binding, or null when there is none.
        if (value instanceof ModelNode) {
            return (ModelNode) value;
        }
        RowBinding binding = getBinding(row);
        return binding == null ? null : binding.getKey();
    }

    LayerName getLayer(int column) {
        return column < FIXED ? null : layers.get(column - FIXED);
    }

    LayerName getColumnLayer(int column) {
        return getLayer(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
            case COL_CHECK:
                return selection.contains(rowAt(row));
            case COL_NAME:
                return rowAt(row);
            case COL_ICON:
                return null;
            case COL_COUNT: {
                TreePath path = tree.getPathForRow(row);
                return path == null ? 0 : ((DefaultMutableTreeNode) path.getLastPathComponent()).getChildCount();
            }
            case COL_DATE: {
                RowBinding binding = getBinding(row);
                return binding == null ? null : binding.getMode();
            }
            default: {
                RowBinding binding = getBinding(row);
                return binding == null ? null : binding.getValue(getLayer(column));
            }
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        RowBinding binding = getBinding(row);
        // Only the mode column and the layer columns are written; the check, name, icon and count
        // columns, and rows without a binding, are ignored.
        if (binding == null || column < EDIT) {
            return;
        }
        // The undo entry is recorded before the binding changes so that its save snapshot holds
        // the old values.
        TableDataLoader change = record(binding);
        if (column == EDIT) {
            binding.setMode((Scale) value);
        } else {
            binding.setValue(getLayer(column), (CellValue2) value);
        }
        finish(change);
    }

    void resetRow(int row) {
        RowBinding binding = getBinding(row);
        if (binding == null) {
            return;
        }
        TableDataLoader change = record(binding);
        // The new array has one null slot per registry entry, clearing every layer value of the
        // row as a single undoable change.
        binding.setValues(new CellValue2[CatalogRegistry.countEntries()]);
        finish(change);
    }

    private TableDataLoader record(RowBinding binding) {
        TableDataLoader change = new TableDataLoader(context.getReportService(), binding.getKey(), binding.getColumn(), this);
        undo.add(change);
        change.captureSaveSnapshot();
        return change;
    }

    private void finish(TableDataLoader change) {
        change.captureLoadSnapshot();
        // Each edit raises version by one, and a full data-changed event follows so every row is
        // redrawn.
        version++;
        fireTableDataChanged();
    }
}
