/*
 * Handles mouse presses on a TreeTablePanel6 table, choosing behaviour by the model column under
 * the pointer: column 3 passes left presses to the tree and shows a row menu on right presses,
 * column 4 opens a comment dialog, and columns 5 and up show a cell menu of SetRatingAction
 * entries on right presses. mousePressed stores the event, row, column and the row's Item2 in
 * fields, which the handlers and perform use and the static getters expose. Both popup menus are
 * built on first use and reused; per press only the submenu contents and the extra item's enabled
 * state are refreshed. The column tests in mousePressed exclude each other, so the flags checks
 * there do not change which branch runs.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class RowPopupListener extends MouseAdapter implements CommandOwner {
   private MouseEvent pressEvent;
   /**
    * View row from rowAtPoint; a press outside any row returns before column and selectedItem are
    * updated, so those keep the values from an earlier press.
    */
   private int row;
   private int column;
   private JPopupMenu rowMenu;
   private JPopupMenu cellMenu;
   /**
    * Null when the row object is not an Item2; the comment dialog, the row menu and the
    * RowOpenAction branch of perform all do nothing in that case.
    */
   private Item2 selectedItem;
   /**
    * Created at most once, and only if the project mode is 1 on a right press in a cell column;
    * because cellMenu is built once, it is added there only if it already existed when that menu
    * was first built.
    */
   private EditableItemAction extraItem;
   private JMenu subMenu;
   final TreeTablePanel6 owner;

   private RowPopupListener( TreeTablePanel6 owner ) {
      this.owner = owner;
   }

   @Override
   public void mousePressed( MouseEvent event ) {
      int flags = AbstractEditorPanel.computeFlags();
      this.pressEvent = event;
      Point point = event.getPoint();
      this.row = TreeTablePanel6.getTable( this.owner ).rowAtPoint( point );
      if( this.row < 0 ) {
         return;
      }

      int viewColumn = TreeTablePanel6.getTable( this.owner ).columnAtPoint( point );
      this.column = TreeTablePanel6.getTable( this.owner ).convertColumnIndexToModel( viewColumn );
      // Reset before the lookup so a row whose object is not an Item2 does not keep the item from
      // a previous press.
      this.selectedItem = null;
      Object value = TreeTablePanel6.getModel( this.owner ).getRowObject( this.row );
      if( value instanceof Item2 ) {
         this.selectedItem = (Item2)value;
      }

      // Model columns 3, 4 and 5 onward are fixed positions, independent of how the user has
      // ordered the view columns.
      if( this.column == 3 ) {
         this.handleRowClick();
         if( flags == 0 ) {
            return;
         }
      }

      if( this.column == 4 ) {
         this.openComment( event );
         if( flags == 0 ) {
            return;
         }
      }

      if( this.column >= 5 ) {
         this.showCellMenu();
      }

   }

   private void handleRowClick() {
      int flags = AbstractEditorPanel.computeFlags();
      // A left press refreshes the model only when the tree's handleClick reports that it acted;
      // zero flags then returns, and non-zero flags reaches the button-3 test, which a left press
      // does not pass.
      if( this.pressEvent.getButton() == MouseEvent.BUTTON1 ) {
         if( !TreeTablePanel6.getTree( this.owner ).handleClick( this.pressEvent, TreeTablePanel6.getTable( this.owner ), this.row ) ) {
            return;
         }

         TreeTablePanel6.getModel( this.owner ).fireTableDataChanged();
         if( flags == 0 ) {
            return;
         }
      }

      if( this.pressEvent.getButton() == MouseEvent.BUTTON3 ) {
         if( this.selectedItem == null ) {
            return;
         }

         // The clicked row is selected before the menu appears.
         TreeTablePanel6.getTree( this.owner ).selectRowAt( TreeTablePanel6.getTable( this.owner ), this.row );
         // Built once; whether the licensed action is included depends on
         // EditionInfo.isTrialEdition at the time of that first build.
         if( this.rowMenu == null ) {
            this.rowMenu = new JPopupMenu();
            if( !EditionInfo.isTrialEdition() ) {
               this.rowMenu.add( new LicensedRowAction( this ) );
            }

            this.rowMenu.add( new RowOpenAction( this ) );
            this.rowMenu.add( new RowCopyAction( this ) );
            this.rowMenu.add( new RowFindAction( this ) );
            this.rowMenu.add( new RowSelectAction( this ) );
            this.rowMenu.add( new TreeExpandAction( TreeTablePanel6.getTree( this.owner ), TreeTablePanel6.getTable( this.owner ) ) );
            this.rowMenu.add( new TreeCollapseAction( TreeTablePanel6.getTree( this.owner ), TreeTablePanel6.getTable( this.owner ) ) );
            this.subMenu = new JMenu( menuLabel );
            this.rowMenu.add( this.subMenu );
            this.rowMenu.add( new RowPropertiesAction( this ) );
         }

         // The submenu is cleared of nothing here but repopulated by MenuHelper on every press, so
         // it reflects the currently selected item.
         MenuHelper.populate( this.subMenu, this.selectedItem, (String)null );
         this.rowMenu.show( TreeTablePanel6.getTable( this.owner ), this.pressEvent.getX(), this.pressEvent.getY() );
      }

   }

   private void openComment( MouseEvent event ) {
      if( this.selectedItem == null ) {
         return;
      }

      // The dialog is editable only when the panel is not read-only; its callback reloads the
      // model only when it reports a change.
      TreeTablePanel6.getSession( this.owner ).getDialogs().showCommentDialog( TreeTablePanel6.getSession( this.owner ), this.selectedItem, ItemDetailPanel.MODE_BY_COLUMN, null, TreeTablePanel6.getListener( this.owner ), !TreeTablePanel6.isReadOnly( this.owner ), ( Boolean changed ) -> {
         if( changed ) {
            TreeTablePanel6.getModel( this.owner ).reload();
         }
      }, this.owner.getGraphicsConfiguration() );
   }

   private void showCellMenu() {
      int flags = AbstractEditorPanel.computeFlags();
      // Read-only panels get no cell menu, and only the right button opens one.
      if( TreeTablePanel6.isReadOnly( this.owner ) ) {
         return;
      }

      if( this.pressEvent.getButton() != MouseEvent.BUTTON3 ) {
         return;
      }

      if( this.extraItem == null && TreeTablePanel6.getSession( this.owner ).getProjectSettings().getMode() == 1 ) {
         this.extraItem = new EditableItemAction( this );
      }

      if( this.cellMenu == null ) {
         this.cellMenu = new JPopupMenu();
         this.cellMenu.add( new CellMenuTitle( this, "" ) );
         this.cellMenu.add( new JSeparator() );
         this.cellMenu.add( new SetRatingAction( this, Rating.L0 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.L1 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.L2 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.L3 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.L4 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.L5 ) );
         this.cellMenu.add( new SetRatingAction( this, Rating.NA ) );
         if( this.extraItem != null ) {
            this.cellMenu.add( this.extraItem );
         }

         this.cellMenu.add( TreeTablePanel6.getSettings( this.owner ).copyItem );
         this.cellMenu.add( TreeTablePanel6.getSettings( this.owner ).pasteItem );
         if( !EditionInfo.isTrialEdition() ) {
            this.cellMenu.add( new LicensedCellAction( this ) );
            this.cellMenu.add( new SecondaryLicensedCellAction( this ) );
         }
      }

      // For a column whose handler is dirty, a smaller menu offering copy (plus the licensed
      // action outside the trial edition) is built anew and shown; zero flags stops there,
      // non-zero flags also shows the full cell menu.
      if( TreeTablePanel6.getModel( this.owner ).getHandler( this.column ).isDirty() ) {
         JPopupMenu menu = new JPopupMenu();
         menu.add( TreeTablePanel6.getSettings( this.owner ).copyItem );
         if( !EditionInfo.isTrialEdition() ) {
            menu.add( new LicensedCellAction( this ) );
         }

         menu.show( TreeTablePanel6.getTable( this.owner ), this.pressEvent.getX(), this.pressEvent.getY() );
         if( flags == 0 ) {
            return;
         }
      }

      if( this.extraItem != null ) {
         // Disabled first so an earlier press cannot leave it enabled; it is re-enabled only when
         // TreeTablePanel6's session allows TreeItem4.canExpand for the selected item.
         this.extraItem.setEnabled( false );
         if( TreeItem4.canExpand( this.selectedItem, TreeTablePanel6.getSession( this.owner ) ) ) {
            this.extraItem.setEnabled( true );
         }
      }

      this.cellMenu.show( TreeTablePanel6.getTable( this.owner ), this.pressEvent.getX(), this.pressEvent.getY() );
   }

   // the marker parameter is unused
   RowPopupListener( TreeTablePanel6 owner, PlaceholderC marker ) {
      this( owner );
   }

   /**
    * Called by the menu actions that receive this listener; the two tests are independent and any
    * other action type is ignored here.
    */
   public void perform( javax.swing.Action action ) {
      if( action instanceof RowCopyAction ) {
         this.owner.copySelection();
      }
      if( action instanceof RowOpenAction && this.selectedItem != null ) {
         // The TreeDialog gets the owner's session and cell values along with the selected item,
         // and is shown on the owner's graphics configuration.
         new TreeDialog( TreeTablePanel6.getSession( this.owner ), TreeTablePanel6.cellValuesOf( this.owner ), this.selectedItem, null ).show( this.owner.getGraphicsConfiguration() );
      }
   }

   /**
    * Static accessors let other code read the state captured by the latest mousePressed.
    */
   static Item2 getSelectedItem( RowPopupListener listener ) {
      return listener.selectedItem;
   }

   static int getColumn( RowPopupListener listener ) {
      return listener.column;
   }

   static int getRow( RowPopupListener listener ) {
      return listener.row;
   }

   private static final String menuLabel;

   static {
      // decodes the obfuscated submenu label
      char[] chars = "".toCharArray();
      int[] mask = { 120, 49, 6, 36, 21, 78, 49 };
      int pos = 0;
      // The length check keeps the do-while from indexing into an array with no characters; each
      // character is XORed with 111 ^ mask[pos % 7].
      if( chars.length > 0 )
      do {
         chars[pos] = (char)(chars[pos] ^ (111 ^ mask[pos % 7]));
         ++pos;
      } while( pos < chars.length );

      menuLabel = new String( chars ).intern();
   }
}
