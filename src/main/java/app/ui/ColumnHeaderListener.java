/*
 * Handles mouse presses on a tree table's column header by mapping the pointer's x coordinate to a
 * model column, then clearing, setting or reversing the row model's sort on that column's key, and
 * possibly passing the column's filter to the project's network service. Every path leaves the
 * labelled block and fires a table-data change on the row model, so the table is redrawn from the
 * model whichever branch ran. The flags value from AbstractEditorPanel decides whether a finished
 * step ends the handling or falls through to later steps.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColumnHeaderListener extends MouseAdapter {
   final TreeTablePanel5 owner;

   private ColumnHeaderListener( TreeTablePanel5 owner ) {
      this.owner = owner;
   }

   @Override
   public void mousePressed( MouseEvent event ) {
      int x = event.getX();
      int flags = AbstractEditorPanel.getFlags();
      int viewColumn = TreeTablePanel5.getColumnModelOf( this.owner ).getColumnIndexAtX( x );
      // Converting the view index to a model index keeps the sort and filter tied to the same data
      // column after the user drags columns into a new order.
      int column = TreeTablePanel5.getTable( this.owner ).convertColumnIndexToModel( viewColumn );
      handled:
      {
         // Pressing the column that is already sorted clears its sort; with non-zero flags
         // handling stops there, and with zero flags it falls through and the column is sorted
         // again below.
         if( column == TreeTablePanel5.getRowModelOf( this.owner ).sortColumn ) {
            TreeTablePanel5.getRowModelOf( this.owner ).clearSort();
            if( flags != 0 ) {
               break handled;
            }
         }

         if( TreeTablePanel5.getRowModelOf( this.owner ).getSortKey( column ) != null ) {
            // A left press sorts by the column's key and repaints header and table; the owner's
            // list panel is refreshed with the current selection only when one exists.
            if( SwingUtilities.isLeftMouseButton( event ) ) {
               TreeTablePanel5.getRowModelOf( this.owner ).sortBy( TreeTablePanel5.getRowModelOf( this.owner ).getSortKey( column ) );
               TreeTablePanel5.getTable( this.owner ).getTableHeader().repaint();
               TreeTablePanel5.getTable( this.owner ).repaint();
               if( TreeTablePanel5.getListPanel( this.owner ) == null ) {
                  break handled;
               }

               TreeTablePanel5.refreshListOf( this.owner, TreeTablePanel5.getSelectedItems( this.owner ) );
               if( flags != 0 ) {
                  break handled;
               }
            }

            // A left press with zero flags also reaches this test and stops here, so only a right
            // press applies sortDescending.
            if( !SwingUtilities.isRightMouseButton( event ) ) {
               break handled;
            }

            TreeTablePanel5.getRowModelOf( this.owner ).sortDescending( TreeTablePanel5.getRowModelOf( this.owner ).getSortKey( column ) );
            TreeTablePanel5.getTable( this.owner ).repaint();
            TreeTablePanel5.getTable( this.owner ).getTableHeader().repaint();
            if( flags != 0 ) {
               break handled;
            }
         }

         // Reached when the column has no sort key, or after a right-press sort when flags is
         // zero.
         if( TreeTablePanel5.getRowModelOf( this.owner ).getFilter( column ) != null ) {
            TreeTablePanel5.getProject( this.owner ).getNetworkService().addItem( TreeTablePanel5.getRowModelOf( this.owner ).getFilter( column ) );
            TreeTablePanel5.getTable( this.owner ).repaint();
            TreeTablePanel5.getTable( this.owner ).getTableHeader().repaint();
         }
      }

      TreeTablePanel5.getRowModelOf( this.owner ).fireTableDataChanged();
   }

   // the marker parameter is unused
   ColumnHeaderListener( TreeTablePanel5 owner, AccessTag marker ) {
      this( owner );
   }
}
