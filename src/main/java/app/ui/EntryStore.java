/*
 * Keeps, per model node, a map from category to RowBinding, both in insertion order, plus a set of
 * checked bindings and a change counter. Setters go through createEntry, so a binding is made on
 * first use and then edited in place. computeAllEntries hands out per-node lists that callers may
 * edit, refreshEntry realigns one category in such a list, and syncTable writes the lists back as
 * whole rows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/** The entries of a project: one RowBinding for each item and category that has a value. */
public class EntryStore {
    private final Project context;
    /**
     * Rows are dropped once empty by clearEntry, syncTable and recompute, and createEntry never
     * adds an empty one.
     */
    private final Map<ModelNode, Map<Category, RowBinding>> entries = new LinkedHashMap<>();
    private final Set<RowBinding> checked = new LinkedHashSet<>();
    private long version;

    public EntryStore(Project context) {
        this.context = context;
    }

    public RowBinding findEntry(ModelNode node, Category category) {
        Map<Category, RowBinding> row = entries.get(node);
        return row == null ? null : row.get(category);
    }

    /**
     * An existing binding is returned unchanged; only a new one bumps the version.
     */
    public RowBinding createEntry(ModelNode node, Category category) {
        RowBinding entry = findEntry(node, category);
        if (entry == null) {
            entry = new RowBinding(node, category);
            entries.computeIfAbsent(node, k -> new LinkedHashMap<>()).put(category, entry);
            markChanged();
        }
        return entry;
    }

    /**
     * A new binding raises the version twice here, once in createEntry and once below, and an
     * existing one once, so the version tracks that something changed, not how many edits there
     * were.
     */
    public void setEntry(ModelNode node, Category category, Scale mode, Context unit) {
        RowBinding entry = createEntry(node, category);
        entry.setMode(mode);
        entry.setUnit(unit);
        markChanged();
    }

    public void setEntry(ModelNode node, Category category, Scale mode, LayerName layer, CellValue2 value) {
        RowBinding entry = createEntry(node, category);
        entry.setMode(mode);
        entry.setValue(layer, value);
        markChanged();
    }

    public void setEntryCells(ModelNode node, Category category, Scale mode, CellValue2[] cells) {
        RowBinding entry = createEntry(node, category);
        entry.setMode(mode);
        entry.setValues(cells);
        markChanged();
    }

    /**
     * Removes the node's whole row with its last category; nothing removed leaves the version as
     * it was.
     */
    public void clearEntry(ModelNode node, Category category) {
        Map<Category, RowBinding> row = entries.get(node);
        if (row != null && row.remove(category) != null) {
            if (row.isEmpty()) {
                entries.remove(node);
            }
            markChanged();
        }
    }

    public Scale getValue(ModelNode node, Category category) {
        RowBinding entry = findEntry(node, category);
        return entry == null ? null : entry.getMode();
    }

    public boolean hasEntriesFor(Category category) {
        for (Map<Category, RowBinding> row : entries.values()) {
            if (row.containsKey(category)) {
                return true;
            }
        }
        return false;
    }

    public void markAttribute(ModelNode node, Category category) {
        addChecked(createEntry(node, category));
    }

    /**
     * Null and an already checked binding are ignored without a version bump.
     */
    public void addChecked(RowBinding entry) {
        if (entry != null && checked.add(entry)) {
            markChanged();
        }
    }

    public boolean isLinkedTo(ModelNode node) {
        Map<Category, RowBinding> row = entries.get(node);
        return row != null && !row.isEmpty();
    }

    /**
     * Folds the units with Context.merge in category insertion order, starting from null; no row,
     * or a fold that stays null, gives Context.EMPTY.
     */
    public Context mergeResults(ModelNode node) {
        Context result = null;
        Map<Category, RowBinding> row = entries.get(node);
        if (row != null) {
            for (RowBinding entry : row.values()) {
                result = Context.merge(result, entry.getUnit());
            }
        }
        return result == null ? Context.EMPTY : result;
    }

    /**
     * The last binding in insertion order with a non-empty value on the layer wins: with
     * categories A then B both set, B's value is returned.
     */
    public CellValue2 mergeValues(ModelNode node, LayerName layer) {
        CellValue2 result = CellValue2.EMPTY;
        Map<Category, RowBinding> row = entries.get(node);
        if (row != null) {
            for (RowBinding entry : row.values()) {
                CellValue2 value = entry.getValue(layer);
                if (!RowBinding.isEmpty(value)) {
                    result = value;
                }
            }
        }
        return result;
    }

    public void refreshItems(Collection<ModelNode> nodes, FileIndex table) {
        for (ModelNode node : nodes) {
            Map<Category, RowBinding> row = entries.get(node);
            if (row != null) {
                for (RowBinding entry : row.values()) {
                    entry.setContext(table);
                }
            }
        }
    }

    /**
     * Every stored node gets a fresh editable list, empty if nothing matches; a non-null table
     * keeps only bindings whose context is that same instance.
     */
    public Map<ModelNode, Collection<RowBinding>> computeAllEntries(FileIndex table) {
        Map<ModelNode, Collection<RowBinding>> result = new HashMap<>();
        for (Map.Entry<ModelNode, Map<Category, RowBinding>> row : entries.entrySet()) {
            Collection<RowBinding> list = new ArrayList<>();
            for (RowBinding entry : row.getValue().values()) {
                if (table == null || table == entry.getContext()) {
                    list.add(entry);
                }
            }
            result.put(row.getKey(), list);
        }
        return result;
    }

    /**
     * Leaves the list with the stored binding for this category and no other binding of it,
     * removing stale ones by identity; if the category is no longer stored, its bindings just
     * leave the list.
     */
    public void refreshEntry(ModelNode node, Category category, Collection<RowBinding> list) {
        if (list == null) {
            return;
        }
        RowBinding entry = findEntry(node, category);
        list.removeIf(e -> e.getColumn() == category && e != entry);
        if (entry != null && !list.contains(entry)) {
            list.add(entry);
        }
    }

    /**
     * Each mapped node's row is replaced by its bindings keyed by column, a later binding
     * overwriting an earlier one of the same column; an empty collection removes the node and
     * unmapped nodes keep their rows. The undo group opens before any change and the model is told
     * after.
     */
    public void syncTable(Map<ModelNode, Collection<RowBinding>> table, UndoHistory history, AbstractTableModel model) {
        if (history != null) {
            history.newGroup();
        }
        for (Map.Entry<ModelNode, Collection<RowBinding>> row : table.entrySet()) {
            Map<Category, RowBinding> stored = new LinkedHashMap<>();
            for (RowBinding entry : row.getValue()) {
                stored.put(entry.getColumn(), entry);
            }
            if (stored.isEmpty()) {
                entries.remove(row.getKey());
            } else {
                entries.put(row.getKey(), stored);
            }
        }
        markChanged();
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    public long getVersion() {
        return version;
    }

    private void markChanged() {
        version++;
    }

    public void update() {
        recompute();
    }

    /**
     * Unlike update, refresh and flush, also forgets the checked set.
     */
    public void rebuild() {
        checked.clear();
        recompute();
    }

    public void refresh() {
        recompute();
    }

    public void recompute() {
        entries.values().removeIf(Map::isEmpty);
    }

    public void unfreeze() {
        checked.clear();
    }

    public void flush() {
        recompute();
    }

    /**
     * The only place the version goes down.
     */
    public void reset() {
        entries.clear();
        checked.clear();
        version = 0;
    }
}
