/*
 * Reads and writes table cells of a MainWindow5 by resolving the column to a LayerName and the row
 * to a ModelNode through the window's table model, then getting or setting that pair's Effect on
 * the window's WeightedGraph.
 */
package app.ui;

class CellValueAdapter implements CellAccessor {
   final MainWindow5 window;

   private CellValueAdapter(MainWindow5 window) {
      this.window = window;
   }

   @Override
   public Object getValueAt(int row, int column) {
      try {
         LayerName layer = MainWindow5.getTableModel(this.window).column(column);
         ModelNode node = MainWindow5.getTableModel(this.window).rowObject(row);
         // An unmapped row or column reads as an empty cell, as does any exception.
         if (layer == null || node == null) {
            return null;
         }

         return MainWindow5.getModel(this.window).getEffect(node, layer);
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      try {
         LayerName layer = MainWindow5.getTableModel(this.window).column(column);
         ModelNode node = MainWindow5.getTableModel(this.window).rowObject(row);
         if (layer == null || node == null) {
            return;
         }

         // Writes to nodes that cannot be modified are dropped. A null value passes the cast and
         // is stored, which is how perform clears cells.
         if (!node.canModify()) {
            return;
         }

         Effect effect = (Effect)value;
         MainWindow5.getModel(this.window).setEffect(node, layer, effect);
      } catch (Exception e) {
         DebugLog.logException(e);
      }
   }

   CellValueAdapter(MainWindow5 window, AccessTag tag) {
      this(window);
   }
}
