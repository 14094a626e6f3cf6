/*
 * Saves and restores one entry's binding, meaning its key, value and per-layer cells, as a pair of
 * snapshots. captureSaveSnapshot and captureLoadSnapshot record the current state of the entry, or
 * null if it has none. start reapplies the save snapshot and stop reapplies the load snapshot. A
 * null snapshot clears the entry, and each apply ends by refreshing the table model when one is
 * set.
 */
package app.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Captures and restores the bindings of one entry (ModelNode + Category)
 * in an EntryStore and refreshes an optional table model afterwards.
 */
public class TableDataLoader implements Lifecycle  {

  private final EntryStore source;
  private final ModelNode key;
  private final Category scope;
  /**
   * Restored by stop; captured by captureLoadSnapshot.
   */
  private RowSnapshot loadSnapshot;
  /**
   * Restored by start; captured by captureSaveSnapshot.
   */
  private RowSnapshot saveSnapshot;
  private AbstractTableModel model;

  public TableDataLoader(EntryStore source, ModelNode key, Category scope, AbstractTableModel model) {
    this.source = source;
    this.key = key;
    this.scope = scope;
    this.model = model;
  }

  public void captureSaveSnapshot() {
    saveSnapshot = buildSnapshot();
  }

  public void captureLoadSnapshot() {
    loadSnapshot = buildSnapshot();
  }

  private RowSnapshot buildSnapshot() {
    String[] tokens = FlowGuard.tokens();
    RowSnapshot snapshot = null;
    // Returns null when the store has no entry for this key and scope, which later makes
    // applySnapshot clear the entry.
    RowBinding binding = source.findEntry(key, scope);
    if (binding != null) {
      snapshot = new RowSnapshot(this);
      snapshot.key = binding.getMode();
      snapshot.value = binding.getUnit();
      for (LayerName layer : CatalogRegistry.getEntries()) {
        // With no tokens the snapshot is returned early, so any cells not yet copied keep
        // CellValue2.DEFAULT.
        if (tokens == null) {
          return snapshot;
        }
        // Each cell is stored at its layer's own index, so the array lines up with
        // CatalogRegistry's entry count.
        snapshot.cells[layer.getIndex()] = binding.getValue(layer);
      }
    }
    return snapshot;
  }

  @Override
  public void start() {
    applySnapshot(saveSnapshot);
  }

  @Override
  public void stop() {
    applySnapshot(loadSnapshot);
  }

  private void applySnapshot(RowSnapshot snapshot) {
    if (snapshot == null) {
      // No binding was captured: drop the entry
      afterApply(key, scope);
      source.clearEntry(key, scope);
      notifyTableChanged();
      return;
    }
    // Key and value are written before the cells, both under snapshot.key; the subclass hook runs
    // only after the entry is fully restored.
    source.setEntry(key, scope, snapshot.key, snapshot.value);
    source.setEntryCells(key, scope, snapshot.key, snapshot.cells);
    beforeApply(key, scope);
    notifyTableChanged();
  }

  /**
   * Runs after a snapshot has been written back, despite its name; the default does nothing.
   */
  protected void beforeApply(ModelNode key, Category scope) {}

  /**
   * Runs before a null snapshot clears the entry, despite its name; the default does nothing.
   */
  protected void afterApply(ModelNode key, Category scope) {}

  private void notifyTableChanged() {
    if (model != null) {
      model.fireTableDataChanged();
    }
  }
}
