package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler3
  extends MouseAdapter
{
   private MouseEvent event;
   private int row;
   private int lastRow;
   final ItemTablePanel owner;

   RowSelectionHandler3( ItemTablePanel _owner )
   {
      super();
      owner = _owner;
   }

   @Override
   public void mousePressed( MouseEvent e )
   {
      event = e;
      Point point = e.getPoint();
      // get the row and column where the mouse event occured.
      row = ItemTablePanel.getTable( owner ).rowAtPoint( point );
      if( row < 0 )
         return;
      int modelColumn = ItemTablePanel.getTable( owner ).columnAtPoint( point );
      modelColumn = ItemTablePanel.getTable( owner ).convertColumnIndexToModel( modelColumn );

      // only check the value if the column is 0.
      if( modelColumn == 0 )
         applyClickSelection();
   }

   private void applyClickSelection()
   {
      boolean multiSelect = Flags4.isSingleStep();
      
      // check if shift is down.
      if( ( event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK ) == InputEvent.SHIFT_DOWN_MASK )
      {
         boolean tstSelect = ItemTablePanel.getModel( owner ).isSelected( lastRow );
         // if selected row is before the last selected row.
         if( row < lastRow )
         {
            // select each row in between from first to last.
            for( int i = row; i < lastRow; i++ )
            {
               selectRow( i, tstSelect );
               
               if( multiSelect )
                  break;
            }
         }
         // if last selected row is before current row.
         if( lastRow < row )
         {
            // select each row in between last and current.
            for( int i = row; i > lastRow; i-- )
            {
               selectRow( i, tstSelect );
               
               if( multiSelect )
                  return;
            }
         }
         if( multiSelect )
         {
            ItemTablePanel.getModel( owner ).selectOnly( row );
            lastRow = row;
         }
      }
      else
      {
         ItemTablePanel.getModel( owner ).selectOnly( row );
         lastRow = row;
      }
      ItemTablePanel.getModel( owner ).fireTableDataChanged();
   }

   private void selectRow( int rowIndex, boolean select )
   {
      boolean multiSelectMode = Flags4.isSingleStep();
      
      // if we're selecting.
      if( select )
      {
         // set the selected flag in the model.
         ItemTablePanel.getModel( owner ).setRowSelected( rowIndex, select );
         // if not in multiselect mode.
         if( !multiSelectMode )
            // we're done.
            return;
      }
      ItemTablePanel.getModel( owner ).deselect( rowIndex );
   }

}
