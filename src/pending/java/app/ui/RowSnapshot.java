package app.ui;

import java.util.Arrays;

class RowSnapshot {
  final TableDataLoader owner;
  Depth key;
  Context value;
  Mode2[] cells;
  public RowSnapshot(TableDataLoader owner) {
    this.owner = owner;
    cells = new Mode2[CatalogRegistry.countEntries()];
    Arrays.fill(cells, Mode2.DEFAULT);
  }

}
