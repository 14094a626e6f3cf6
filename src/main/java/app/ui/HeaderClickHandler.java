/*
 * Handles mouse presses on a table header: outside read-only mode, a press on the select column's
 * header clears the owner's items and fires a full data change so every row redraws.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderClickHandler extends MouseAdapter
{
   final TableColumnModel columnModel;
   final MainWindow9 table;
   
   HeaderClickHandler(final MainWindow9 owner, final TableColumnModel columnModel) {
      this.table = owner;
      this.columnModel = columnModel;
   }
   
   @Override
   public void mousePressed(final MouseEvent mouseEvent) {
      if (MainWindow9.isReadOnlyFor(this.table)) {
         return;
      }
      // A press to the right of the last column gives index -1, which never matches, so nothing
      // happens.
      if (this.columnModel.getColumnIndexAtX(mouseEvent.getX()) == SelectableTableModel.selectColumn) {
         MainWindow9.getItems(this.table).clear();
         final SelectableTableModel tableModelFor = MainWindow9.getTableModelFor(this.table);
         tableModelFor.fireTableDataChanged();
      }
   }
}
