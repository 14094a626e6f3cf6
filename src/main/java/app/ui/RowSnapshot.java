/*
 * Holds the key and value taken from a binding plus one cell per catalog entry, each preset to
 * CellValue2.DEFAULT until filled.
 */
package app.ui;

import java.util.Arrays;

class RowSnapshot {
  final TableDataLoader owner;
  Scale key;
  Context value;
  CellValue2[] cells;
  public RowSnapshot(TableDataLoader owner) {
    this.owner = owner;
    cells = new CellValue2[CatalogRegistry.countEntries()];
    Arrays.fill(cells, CellValue2.DEFAULT);
  }

}
