/*
 * Handles mouse presses on the header of an ItemTablePanel2 table and turns them into model resets
 * and column sorts. A press outside every column is ignored. A press on column 0 resets the table
 * model's state and fires a full data change. When the multi-select flag is on, that press also
 * sorts by column 0. A press on any other column sorts by that column and repaints the header.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {
  final ItemTablePanel2 owner;

  private HeaderMouseListener(ItemTablePanel2 itemTablePanel2) {
    owner = itemTablePanel2;
  }

  @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
  public void mousePressed(MouseEvent mouseEvent) {
    boolean z = Flags3.isMultiSelect();
    int columnIndexAtX = ItemTablePanel2.getColumnModel(this.owner).getColumnIndexAtX(mouseEvent.getX());
    // getColumnIndexAtX returns -1 when x lies outside every column, and that case is ignored.
    if (columnIndexAtX < 0) {
      return;
    }
    if (columnIndexAtX == 0) {
      ItemTablePanel2.getTableModel(this.owner).resetState();
      ItemTablePanel2.getTableModel(this.owner).fireTableDataChanged();
      // Without multi-select, column 0 only resets; with it, the code falls through and also sorts
      // by column 0.
      if (!z) {
        return;
      }
    }
    ItemTablePanel2.getTableModel(this.owner).sortByColumn(columnIndexAtX);
    ItemTablePanel2.getHeader(this.owner).repaint();
  }

  /* synthetic */ HeaderMouseListener(ItemTablePanel2 itemTablePanel2, LegMarkerA legMarkerA) {
    this(itemTablePanel2);
  }
}
