/*
 * Serves as a table cell renderer that draws one row of an ExpandingTree inside a table column,
 * and keeps row selection in step between the table and the tree. getTableCellRendererComponent
 * records which row is drawn; setBounds pins the component to one row's height. paint fills a
 * striped background that optional painters may recolor, then shifts the whole tree up so only
 * that row's slice shows. handleClick keeps a BitSet of selected rows for plain, ctrl and shift
 * clicks, and applySelection copies it into both the table and the tree.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StripedTreeRow extends ExpandingTree implements TableCellRenderer {



   /**
    * Tree row being drawn, set per cell and read by paint.
    */
   private int rowIndex;
   /**
    * Cached by setRowHeight so setBounds and paint use the same height.
    */
   private int rowHeight;


   /**
    * -1 until the first single click; shift clicks extend a range from it.
    */
   private int anchorRow = -1;

   /**
    * Subtracted from the table row to get the tree row.
    */
   private int rowOffset = 0;

   private BitSet selectedRows = new BitSet();

   private HighlightTableModel painter;

   /**
    * Applied after painter, so its color wins where both are set.
    */
   private RowColorTableModel overlayPainter;



   public StripedTreeRow(ObjectTreeModel model) {
      super(model);
   }
/*
 * Sets the painter that may adjust each row's background color
 */
   public void initialize() {
      // Hides the root but shows handles, so the top-level nodes look like roots; then rows are
      // opened until about 20 show.
      setRootVisible(false);
      setShowsRootHandles(true);
      expandVisibleRows();
   }

   public void setPainter(HighlightTableModel model) {
      painter = model;
   }

   /**
    * Returns true only for multi-clicks, which also open or close the clicked row.
    */
   public boolean handleClick(MouseEvent evt, JTable view,
						  int selectedRow) {

      Messages[] flags = ViewNode.getHelpers();
      if (evt.getClickCount() == 1) {
         if (evt.isControlDown()) { // click with ctrl key toggles this row
            if (selectedRows.get(selectedRow)) {
               selectedRows.clear(selectedRow);
               if (flags == null) {
                  applySelection(view, selectedRows);
                  anchorRow = selectedRow;
                  return false;
               }
            }
            selectedRows.set(selectedRow);
            if (flags == null) {
               applySelection(view, selectedRows);
               anchorRow = selectedRow;
               return false;
            }
         }
         if (evt.isShiftDown()) { // shift selects the rows between this one and the anchor row
            selectedRows.clear();
            if (anchorRow < 0) {
               selectedRows.set(selectedRow);
               if (flags == null) {
                  applySelection(view, selectedRows);
                  anchorRow = selectedRow;
                  return false;
               }
            }
            if (anchorRow < selectedRow) {
               // Bits were just cleared, so flipping sets anchor through click inclusive: anchor
               // 2, click 5 selects 2, 3, 4 and 5.
               selectedRows.flip(anchorRow, selectedRow + 1);
               if (flags == null) {
                  applySelection(view, selectedRows);
                  anchorRow = selectedRow;
                  return false;
               }
            }
            // Covers clicks above the anchor: click 1, anchor 4 selects 1 to 4; clicking the
            // anchor itself selects just that row.
            selectedRows.flip(selectedRow, anchorRow + 1);
            if (flags != null) {
               selectedRows.clear();
               selectedRows.set(selectedRow);
            }
         }
         else {
            selectedRows.clear(); // a plain click selects only this row
            selectedRows.set(selectedRow);
         }
         applySelection(view, selectedRows);
         // The anchor follows every single click, so the next shift click ranges from here.
         anchorRow = selectedRow;
         return false; // a single click doesn't expand or collapse
      }
      // any other click count selects this row and expands/collapses it


      selectedRows.clear();
      selectedRows.set(selectedRow);
      applySelection(view, selectedRows);
      // A second click on an open row closes it; otherwise the row is opened.
      if (isExpanded(selectedRow)) {
         collapseRow(selectedRow);
         if (flags == null)
            return true;
      }
      expandRow(selectedRow);
      return true;
   }

   /**
    * Both selections are cleared, then refilled from the set bits; starting row at -1 lets
    * nextSetBit find bit 0.
    */
   private void applySelection(JTable view, BitSet selectedRows) {

      Messages[] flags = ViewNode.getHelpers();
      view.clearSelection();
      Messages[] flags1 = flags;
      clearSelection();
      int row = -1;
      do {
         row = selectedRows.nextSetBit(row + 1);
         if (row < 0)
            break;
         view.addRowSelectionInterval(row, row);
         addSelectionRow(row);
      }
      while (flags1 == null);
      view.repaint();
   }

   @Override
   public void setRowHeight(int height) {

      rowHeight = height;
      super.setRowHeight(rowHeight);
   }

   @Override
   public void setBounds(int x, int y, int w, int h) {

      // Ignores y and h so the component sits at the cell's top and is exactly one row high.
      super.setBounds(x, 0, w, rowHeight);
   }

   @Override
   public void paint(Graphics g) {

      // rowIndex & 1 alternates the two colors: row 4 uses entry 0, row 5 entry 1.
      Color bkgnd = Messages.rowColors[rowIndex & 1];
      if (painter != null) {
         bkgnd = painter.rowColor(rowIndex, bkgnd);
      }
      if (overlayPainter != null) {
         bkgnd = overlayPainter.colorFor(rowIndex, bkgnd);
      }
      g.setColor(bkgnd);
      Rectangle r = getBounds();
      g.fillRect(0, 0, r.width, r.height);
      // Moves the tree up by the rows above this one: row 3 at height 18 shifts 54 pixels, so row
      // 3 lands at the top of the cell.
      g.translate(0, -rowIndex * rowHeight); // shift the tree so that this row's part is drawn
      super.paint(g);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value,
										boolean isSelected, boolean hasFocus,
										int row, int column) {

      rowIndex = row - rowOffset;
      return this;
   }
}
