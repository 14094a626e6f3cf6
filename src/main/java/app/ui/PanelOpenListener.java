/*
 * Handles a mouse press on a single-pane window by rebuilding its one TreeTablePanel5 around a
 * newly chosen set of items. When Environment.checkDate returns true, a ClickResult built from the
 * current data source's changed keys is shown first; if it is not valid and confirmed, nothing
 * else happens, and if it is, the panel is rebuilt over a TableView of the chosen items. The
 * ItemSelectionDialog path runs when checkDate is false, or after a confirmed ClickResult when
 * flags is non-zero, and rebuilds the panel over a TableViewProxy. Both rebuilds clear
 * owner.panels, register the new panel under the selected key, reset the content pane and update
 * the secondary field. The labels array built in the static initializer supplies the layout
 * constraints.
 */
package app.ui;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

class PanelOpenListener extends MouseAdapter {
   final SinglePaneWindow owner;

   private PanelOpenListener( SinglePaneWindow owner ) {
      this.owner = owner;
   }

   @Override
   public void mousePressed( MouseEvent event ) {
      int flags = AbstractEditorPanel.computeFlags();
      if( Environment.checkDate( 2021, 2 ) ) {
         Set changedKeys = this.owner.getPanel().getDataSource().getChangedKeys();
         ClickResult clickResult = new ClickResult( (String) null, this.owner.project, changedKeys, false, Messages.fromEvent( event ) );
         if( clickResult.isValid() && clickResult.isConfirmed() ) {
            Set items = clickResult.getItems();
            // Clearing before the put leaves exactly one entry in panels, keyed by the currently
            // selected value.
            this.owner.panels.clear();
            TableView view = TableView.of( SinglePaneWindow.getSelected( this.owner ), SinglePaneWindow.getStateHolder( this.owner ) );
            view.setItems( items );
            TreeTablePanel5 panel = new TreeTablePanel5( this.owner, 0, view, this.owner.actions );
            this.owner.panels.put( SinglePaneWindow.getSelected( this.owner ), panel );
            Container contentPane = this.owner.frame.getContentPane();
            SinglePaneWindow.resetPanels( this.owner, contentPane );
            SinglePaneWindow.getSecondaryField( this.owner ).setText( CardSet.join( this.owner.project, items ) );
            // The first label is combined with the pane and the new panel by Strings.position to
            // produce the constraint for add.
            contentPane.add( panel, Strings.position(contentPane, panel, labels[0]) );
            panel.validateState();
            // Container.validate lays out the newly added panel; without it the pane would keep
            // its old layout until something else triggered one.
            contentPane.validate();
            // Zero flags ends handling here; non-zero flags also goes on to the selection dialog
            // below.
            if( flags == 0 ) {
               return;
            }
         } else {
            return;
         }
      }

      PolicyEvaluator evaluator = this.owner.getPanel().getEvaluator();
      TableView dataSource = this.owner.getPanel().getDataSource();
      // Reusing the data source when it already is a TableViewProxy means the dialog works on that
      // same object rather than a fresh one.
      TableViewProxy proxy = dataSource instanceof TableViewProxy
            ? (TableViewProxy)dataSource
            : new TableViewProxy( SinglePaneWindow.getSelected( this.owner ), SinglePaneWindow.getStateHolder( this.owner ) );

      ItemSelectionDialog dialog = new ItemSelectionDialog( this.owner.frame, evaluator, proxy, this.owner.frame.getGraphicsConfiguration() );
      if( dialog.isValid() && dialog.isAccepted() ) {
         this.owner.panels.clear();
         // apply runs before the panel is built, so the new TreeTablePanel5 is constructed over
         // the proxy after the dialog has acted on it.
         dialog.apply();
         TreeTablePanel5 panel = new TreeTablePanel5( this.owner, 0, proxy, this.owner.actions );
         this.owner.panels.put( SinglePaneWindow.getSelected( this.owner ), panel );
         Container contentPane = this.owner.frame.getContentPane();
         SinglePaneWindow.resetPanels( this.owner, contentPane );
         // Unlike the ClickResult path, the secondary field here shows the proxy's toString text.
         SinglePaneWindow.getSecondaryField( this.owner ).setText( proxy.toString() );
         contentPane.add( panel, Strings.position(contentPane, panel, labels[1]) );
         panel.validateState();
         contentPane.validate();
      }

   }

   // the marker parameter is unused
   PanelOpenListener( SinglePaneWindow owner, AccessTag marker ) {
      this( owner );
   }

   private static final String[] labels;

   static {
      // decodes the content pane constraint strings
      String[] decoded = new String[2];
      // Filling first means any entry the loop does not write is non-null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Only the first chunk length is fixed; each later length is read from the packed text
      // itself, in the character just after the previous chunk.
      int chunkLength = 6;
      int offset = -1;
      int[] mask = { 122, 73, 27, 68, 94, 23, 110 };

      while( true ) {
         if( packedLength == 0 ) break;
         // offset starts at -1 and is bumped before each substring, which steps past the length
         // character that precedes every chunk after the first: the first chunk spans 0 to 6, and
         // a length read at index 6 starts the next chunk at 7.
         ++offset;
         char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
         int pos = 0;
         do {
            // Each character is XORed with 115 ^ mask[pos % 7], cycling through the seven mask
            // entries; pos restarts at zero for every chunk.
            chars[pos] = (char)(chars[pos] ^ (115 ^ mask[pos % 7]));
            ++pos;
         } while( pos < chars.length );

         decoded[count++] = new String( chars ).intern();
         offset += chunkLength;
         // Stops once the next read would start at or past the end of the packed text.
         if( offset >= packedLength ) {
            break;
         }
         chunkLength = packed.charAt( offset );
      }

      labels = decoded;
   }
}
