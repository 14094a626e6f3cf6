/*
 * Presents a result tree as a Swing table: each table row is the tree's visible row at that index,
 * column 0 reports whether that row's node is in the builder's node set, column 1 is the tree
 * column, and columns from 2 on hold one layer each from the project's visible items. Cell values
 * flow from getValueAt through cellValue, which dispatches on the node's user object type to
 * helpers that ask the evaluator, a looked-up binding, or a resolved source node for a value. The
 * form of that value depends on the display mode and on the project's tree mode. Export writes the
 * same rows through SaveFormat, as HTML, or as delimited text, reusing the same value helpers so
 * exported cells match the table. The string table built once in the static initializer supplies
 * message keys, format names and an encoding by index.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel6 extends AbstractTableModel implements DataModel {

   /**
    * Column whose cells report membership in selectedNodes as a Boolean.
    */
   public static final int CHECK_COLUMN = 0;
   /**
    * Column shown by the JTree; its header comes from a message lookup, while header slot 0 stays
    * null.
    */
   public static final int TREE_COLUMN = 1;

   private final Project context;
   private final DisplayMode mode;

   /**
    * Two leading columns plus one per visible layer, so three visible layers give five columns;
    * never changed after construction.
    */
   private int columnCount;

   /**
    * Arrays indexed by table column; slots 0 and 1 of columns stay null, which is how getValueAt
    * returns null for the tree column.
    */
   private final LayerName[] columns;
   private final String[] headers;
   /**
    * Full layer name per column, public so callers can map a column index back to its layer key;
    * slots 0 and 1 stay null.
    */
   public final String[] columnKeys;
   private final JTree tree;
   /**
    * Set taken from the builder; column 0 reports membership, and a non-empty set makes export
    * limit rows to these nodes and their ancestors.
    */
   private final Set<DefaultMutableTreeNode> selectedNodes;

   private final Page filter;
   /**
    * evaluator computes impact, sum and raw values; resolver is used only to resolve RowBinding
    * objects in bindingValue.
    */
   private final Flags4 evaluator;
   private final Flags3 resolver;

   /**
    * Indexed strings used by message lookups, logging, export format comparison and the output
    * encoding; filled once in the static initializer.
    */
   private static final String[] strings;

   /**
    * Sizes every column array from the visible item count before filling, then fills slots 2
    * upward in iteration order. When Flags4.isFlagSet() is true the loop stops after the first
    * layer, leaving the later slots of columns, headers and columnKeys null while columnCount
    * still counts them.
    */
   TreeTableModel6( Project context, DisplayMode mode, Page filter, ResultTreeBuilder builder ) {
      this.context = context;
      this.mode = mode;

      this.resolver = context.getRenderer();
      this.evaluator = context.getRendererCopy();
      this.filter = filter;

      this.tree = builder.getTable();
      this.selectedNodes = builder.getExpandedNodes();

      int selCount = context.getVisibleItems().size();

      columnCount = 2 + selCount;

      columns = new LayerName[columnCount];
      headers = new String[columnCount];
      headers[TREE_COLUMN] = Messages.getMessage( strings[10] );

      columnKeys = new String[columnCount];

      boolean doBreak = Flags4.isFlagSet();

      int col = 2;

      for ( LayerName layer : context.getVisibleItems() ) {
         columns[col] = layer;
         headers[col] = layer.getPrefix();

         columnKeys[col] = layer.getFull();
         ++col;

         if ( doBreak )
            break;
      }
   }

   /**
    * Maps a table row to its node through the row's current TreePath, so the result follows
    * expansion and collapse; a row outside the visible range yields null.
    */
   public DefaultMutableTreeNode getNodeAt( int row ) {
      TreePath pathForRow = tree.getPathForRow( row );

      if ( pathForRow == null ) return null;

      return (DefaultMutableTreeNode)pathForRow.getLastPathComponent();
   }

   @Override
   public Object getValue( int row ) {
      // Returns the row node's user object, the same object cellValue dispatches on.
      DefaultMutableTreeNode dmtn = getNodeAt( row );

      return dmtn.getUserObject();
   }

   /**
    * Any object that is not a TreeItem, or whose binding lookup throws, counts as having no
    * binding; cellValue and both export writers use this as a type test before taking the binding.
    */
   private RowBinding asNodeData( Object o ) {
      try {
         return( (TreeItem)o ).getBinding();
      }
      catch ( Exception ex ) {
         return null;
      }
   }

   LayerName getColumn( int col ) {
      return columns[col];
   }

   @Override
   public int getColumnCount() {
      return columnCount;
   }

   @Override
   public Class getColumnClass( int col ) {
      if ( col == 0 )
         return Boolean.class;

      if ( col == 1 )
         return JTree.class;

      // Layer columns are typed String in impact mode or when the project uses counts, otherwise
      // ColorRange.
      if ( mode == DisplayMode.IMPACT || context.usesCounts() )
         return String.class;

      return ColorRange.class;
   }

   @Override
   public String getColumnName( int column ) {
      return headers[column];
   }

   @Override
   public int getRowCount() {
      // Row count follows the tree's visible rows, so expanding or collapsing nodes changes the
      // table length.
      return tree.getRowCount();
   }

   @Override
   public Object getValueAt( int row, int col ) {
      // Any exception while finding the node or computing a value is logged with a fixed message
      // and the cell shows null, so one failing cell does not propagate out of the model.
      try {
         TreePath tp = tree.getPathForRow( row );

         DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();

         if ( col == 0 )
            return selectedNodes.contains( node );

         // The tree column and any layer slot the constructor left empty both give null here.
         LayerName t = columns[col];

         if ( t == null )
            return null;

         return cellValue( node, t );
      }
      catch ( Exception exx ) {
         ErrorLog.logError( exx, strings[5] );

         return null;
      }
   }

   /**
    * Tests run in a fixed order and the first match wins, so an object matching two tests, such as
    * a TreeItem with a binding that is also a Binding, takes the earlier branch. Unrecognised
    * types are logged and then aggregated from their children by nodeValue.
    */
   private Object cellValue( DefaultMutableTreeNode node, LayerName type ) {
      Object o = node.getUserObject();

      // Project and Folder rows both show project-wide values for the layer, not a fold of their
      // children.
      if ( o instanceof Project  )
         return rootValue( type );

      if ( o instanceof Folder )
         return rootValue( type );

      if ( o instanceof ModelNode )
         return itemValue( (ModelNode)o, null, null, type, null );

      if ( o instanceof ZoneFilter )
         return groupValue( (ZoneFilter)o, type );

      if ( o instanceof ColumnBinding )
         return lineValue( (ColumnBinding)o, type );

      if ( o instanceof ValueBinding )
         return branchValue( (ValueBinding)o, type );

      if ( o instanceof SourceValue )
         return referenceValue( (SourceValue)o, type );

      if ( o instanceof NodePair ) {
         NodePair kp = (NodePair)o;

         // Unlike a plain ModelNode, the pair's second node goes in the category position and the
         // column layer is passed as matchType while the value type is null.
         return itemValue( kp.getFirst(), kp.getSecond(), null, null, type );
      }

      if ( o instanceof RatingPair )
         return ratingValue( (RatingPair)o, type );

      if ( o instanceof ValuePair  )
         return tallyValue( (ValuePair)o, type );

      // Placed before the Binding test so objects carrying a RowBinding are resolved through the
      // resolver.
      if ( asNodeData( o ) != null )
         return bindingValue( asNodeData( o ), type );

      if ( o instanceof Binding )
         return layerValue( (Binding)o, type );

      DebugLog.logLabeled( strings[7], o.getClass() );

      return nodeValue( node, type );
   }

   /**
    * Aggregation used for unrecognised node objects: impact mode and plain mode sum child
    * measures, tree mode takes the maximum child ColorRange.
    */
   private Object nodeValue( DefaultMutableTreeNode dmtn, LayerName type ) {
      if ( mode == DisplayMode.IMPACT )
         return impactValue( dmtn, type );

      if ( context.isTreeMode() )
         return countValue( dmtn, type );

      return sumValue( dmtn, type );
   }

   /**
    * Starts from Measure2.EMPTY and folds each child's cellValue in with Measure2.sum; since
    * cellValue can land back in nodeValue, unrecognised children are aggregated from their own
    * children in turn. The loop repeats only while Flags4.isFlagCleared() was true at entry,
    * otherwise only the first child counts; a childless node gives EMPTY.
    */
   private Measure2 impactValue( DefaultMutableTreeNode dmtn, LayerName type ) {
      Measure2 val = Measure2.EMPTY;

      boolean doBreak = Flags4.isFlagCleared();

      Enumeration children = dmtn.children();

      do {
         if ( !children.hasMoreElements() )
            break;

         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();

         Measure2 next = (Measure2)cellValue( child, type );

         val = Measure2.sum( context, val, next );
      } while ( doBreak );

      return val;
   }

   /**
    * Starts from ColorRange.UNKNOWN and keeps ColorRange.max of it and each child's value, so the
    * result is the highest range among the children; a childless node stays UNKNOWN.
    */
   private ColorRange countValue( DefaultMutableTreeNode dmtn, LayerName type ) {
      ColorRange val = ColorRange.UNKNOWN;

      boolean doBreak = Flags4.isFlagCleared();

      Enumeration children = dmtn.children();

      do {
         if ( !children.hasMoreElements() )
            break;

         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();

         ColorRange next = (ColorRange)cellValue( child, type );

         val = ColorRange.max( val, next );

      } while ( doBreak );

      return val;
   }

   /**
    * Same fold as impactValue, but the loop condition is the inverse: it repeats while
    * Flags4.isFlagSet() was false at entry.
    */
   private Measure2 sumValue( DefaultMutableTreeNode dmtn, LayerName type ) {
      Measure2 val = Measure2.EMPTY;

      boolean doBreak = Flags4.isFlagSet();

      Enumeration children = dmtn.children();

      do {
         if ( !children.hasMoreElements() )
            break;

         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();

         Measure2 next = (Measure2)cellValue( child, type );

         val = Measure2.sum( context, val, next );

      } while ( !doBreak );

      return val;
   }

   /**
    * Project-wide value with no item narrowing. Impact and plain modes turn a null or zero total
    * into null so the cell is blank, for example a sum of 0.0 shows nothing, while tree mode
    * returns the raw evaluation unchanged.
    */
   private Object rootValue( LayerName type ) {
      if ( mode == DisplayMode.IMPACT ) {
         Measure2 val = evaluator.impact( filter, null, type );

         if ( val == null || val.getValue() == 0 )
            return null;

         return val;
      }
      else
      if ( context.isTreeMode() ) {
         return evaluator.evaluateRaw( filter, null, type );
      }
      else {
         Measure2 val = evaluator.sum( filter, null, type );

         if ( val == null || val.getValue() == 0 )
            return null;

         return val;
      }
   }

   /**
    * Same three-way rule as rootValue, narrowed by item, category, field, value layer and match
    * layer; any of these may be null, as the callers pass.
    */
   private Object itemValue( ModelNode item, ModelNode cat, Category field, LayerName valType, LayerName matchType ) {
      if ( mode == DisplayMode.IMPACT ) {
         Measure2 val = evaluator.impact( filter, item, cat, field, valType, matchType );

         if ( val == null || val.getValue() == 0 )
            return null;

         return val;
      }
      else {
         if ( context.isTreeMode() ) {
            return evaluator.evaluateRaw( filter, item, cat, field, valType, matchType );
         }
         else {
            Measure2 val = evaluator.sum( filter, item, cat, field, valType, matchType );

            if ( val == null || val.getValue() == 0 )
               return null;

            return val;
         }
      }
   }

   private Object groupValue( ZoneFilter group, LayerName stdType ) {
      // Only the column whose layer is the same instance as the group's type gets a value; every
      // other column is null. The group's zone takes the item position and the other narrowing
      // arguments stay null.
      if ( stdType != group.getType() )
         return null;

      ModelNode zone = group.getZone();

      ModelNode item = null;
      Category field = null;
      LayerName matchType = null;

      if ( mode == DisplayMode.IMPACT ) {
         Measure2 val = evaluator.impact( filter, zone, item, field, stdType, matchType );

         if ( val == null || val.getValue() == 0 )
            return null;

         return val;
      }
      else {
         if ( context.isTreeMode() ) {
            return evaluator.evaluateRaw( filter, zone, item, field, stdType, matchType );
         }
         else {
            Measure2 val = evaluator.sum( filter, zone, item, field, stdType, matchType );

            if ( val == null || val.getValue() == 0 )
               return null;

            return val;
         }
      }
   }

   /**
    * Value for ItemRef rows, called from the export writers; tree mode picks between impact and
    * raw evaluation, otherwise between a plain impact number and a sum.
    */
   private Object linkValue( ItemRef link, LayerName type ) {
      if ( context.isTreeMode() ) {
         if ( mode == DisplayMode.IMPACT )
            return impactPairValue( link, type );

         return countPairValue( link, type );
      }
      else {
         if ( mode == DisplayMode.IMPACT )
            return impactPairScore( link, type );

         return pairValue( link, type );
      }
   }

   /**
    * Looks up one binding for the line's item, slot, key and column under this layer; no binding
    * gives null, otherwise the binding is opened in the form matching the mode.
    */
   private Object lineValue( ColumnBinding line, LayerName type ) {
      LayerName targetType = line.getSlot();

      Binding2 setting = evaluator.lookup( line.getItem(), targetType, line.getKey(), line.getColumn(), type );

      if ( setting == null )
         return null;

      if ( mode == DisplayMode.IMPACT )
         return setting.openSetting( filter );

      if ( context.isTreeMode() )
         return setting.openBinding( filter );

      return setting.openSettingAt( filter );
   }

   /**
    * Opens the first binding whose value equals the branch's value, with equals called on the
    * binding's value. When Flags4.isFlagSet() was true the scan ends after the first binding even
    * if it did not match; a null or empty list gives null.
    */
   private Object branchValue( ValueBinding branch, LayerName type ) {
      boolean doBreak = Flags4.isFlagSet();

      LayerName col = branch.getSlot();

      List<Binding2> settings = evaluator.lookupAll( branch.getItem(), col, branch.getKey(), type );

      if ( settings == null || settings.size() == 0 )
         return null;

      for ( Binding2 setting : settings ) {
         if ( setting.getValue().equals( branch.getValue() ) ) {
            if ( mode == DisplayMode.IMPACT )
               return setting.openSetting( filter );

            if ( context.isTreeMode() )
               return setting.openBinding( filter );

            return setting.openSettingAt( filter );
         }

         if ( doBreak )
            break;
      }

      return null;
   }

   /**
    * Only when the source's parent is the same LayerName instance as the column does the cell get
    * the source's own value; other columns get a mode-specific empty value, Measure2.EMPTY or
    * ColorBand.UNKNOWN_BAND, instead of null.
    */
   private Object referenceValue( SourceValue reference, LayerName type ) {
      Node2 source = reference.getSource();

      if ( mode == DisplayMode.IMPACT ) {
         if ( source.getParent() == type )
            return source.resolverFor( filter );

         return Measure2.EMPTY;
      }

      if ( context.isTreeMode() ) {
         if ( source.getParent() == type )
            return source.layoutFor( filter );

         return ColorBand.UNKNOWN_BAND;
      }

      if ( source.getParent() == type )
         return source.viewFor( filter );

      return Measure2.EMPTY;
   }

   private Object ratingValue( RatingPair pair, LayerName type ) {
      // The column layer is passed both as the slot and as the value type of the lookup.
      Binding2 setting = evaluator.lookup( pair.getFirst(), type, pair.getSecond(), pair.getResult(), type );

      if ( setting == null )
         return null;

      if ( mode == DisplayMode.IMPACT )
         return setting.openSetting( filter );

      if ( context.isTreeMode() )
         return setting.openBinding( filter );

      return setting.openSettingAt( filter );
   }

   /**
    * Same matching rule as branchValue, with the flag test inverted: the scan continues past a
    * non-matching binding only while Flags4.isFlagCleared() was true at entry.
    */
   private Object tallyValue( ValuePair pair, LayerName type ) {
      boolean doBreak = Flags4.isFlagCleared();

      List<Binding2> settings = evaluator.lookupAll( pair.getFirst(), type, pair.getSecond(), type );

      if ( settings == null || settings.size() == 0 )
         return null;

      for ( Binding2 setting : settings ) {
         if ( setting.getValue().equals( pair.getResult() ) ) {
            if ( mode == DisplayMode.IMPACT )
               return setting.openSetting( filter );

            if ( context.isTreeMode() )
               return setting.openBinding( filter );

            return setting.openSettingAt( filter );
         }

         if ( !doBreak )
            break;
      }

      return null;
   }

   /**
    * The resolver maps the binding and layer to a source node; null means no value for this
    * column.
    */
   private Object bindingValue( RowBinding binding, LayerName type ) {
      Node2 source = resolver.resolve( binding, type );

      if ( source == null )
         return null;

      if ( mode == DisplayMode.IMPACT )
         return source.resolverFor( filter );

      if ( context.isTreeMode() )
         return source.layoutFor( filter );

      return source.viewFor( filter );
   }

   /**
    * Each Binding holds at most one entry per layer; a missing entry gives null.
    */
   private Object layerValue( Binding binding, LayerName col ) {
      GroupColumn entry = binding.getEntry( col );

      if ( entry == null )
         return null;

      if ( mode == DisplayMode.IMPACT )
         return entry.resolverFor( filter );

      if ( context.isTreeMode() )
         return entry.layoutFor( filter );

      return entry.viewFor( filter );
   }

   /**
    * The link's key takes the category position and the column layer becomes the match layer, with
    * the link's slot as value layer; these four helpers skip the null-or-zero blanking that
    * itemValue applies.
    */
   private Measure2 impactPairValue( ItemRef link, LayerName type ) {
      LayerName targetType = link.getSlot();

      return evaluator.impact( filter, link.getItem(), link.getKey(), null, targetType, type );
   }

   private Double impactPairScore( ItemRef link, LayerName type ) {
      LayerName targetType = link.getSlot();

      Measure2 imp = evaluator.impact( filter, link.getItem(), link.getKey(), null, targetType, type );

      // Reduces the impact measure to its numeric value for the non-tree impact case.
      return imp.getValue();
   }

   private ColorRange countPairValue( ItemRef link, LayerName type ) {
      LayerName targetType = link.getSlot();

      return evaluator.evaluateRaw( filter, link.getItem(), link.getKey(), null, targetType, type );
   }

   private Measure2 pairValue( ItemRef link, LayerName type ) {
      LayerName targetType = link.getSlot();

      return evaluator.sum( filter, link.getItem(), link.getKey(), null, targetType, type );
   }

   ///////
   // EXPORT
   ///////

   void export( String format, File file ) throws FileNotFoundException, UnsupportedEncodingException {
      // The format equal to strings[13] writes the project's values through SaveFormat and ignores
      // tree rows; the format equal to strings[1] writes HTML; any other format writes delimited
      // text.
      boolean runRecurse = Flags4.isFlagSet();

      if ( format.equals( strings[13] )  ) {
         CompactDocumentWriter disk = new CompactDocumentWriter( file, strings[0], context );

         SaveFormat.writeValues( disk, context, null, null );

         disk.close();

         return;
      }

      // Output uses the character encoding named by strings[4].
      PrintWriter writer = new CharsetPrintWriter( file, strings[4] );

      List<DefaultMutableTreeNode> rows = new ArrayList();

      // With no selected nodes every currently visible row is exported in display order, or only
      // the first when runRecurse is true; otherwise collectRows builds the list from the
      // selection regardless of expansion.
      if ( selectedNodes.isEmpty() ) {
         for ( int idx=0, n = tree.getRowCount(); idx<n; ++idx ) {
            rows.add( getNodeAt( idx ) );

            if ( runRecurse )
               break;
         }
      }
      else
         collectRows( rows );

      if ( format.equals( strings[1] ) ) {
         writeHtml( rows, writer );

         // When runRecurse is true the delimited output follows the HTML in the same file.
         if ( runRecurse )
            writeCsv( rows, writer );
      }
      else
         writeCsv( rows, writer );

      writer.close();
   }

   /**
    * Two preorder passes: the first marks each selected node and every ancestor up to the root,
    * the second adds marked nodes in preorder, so rows keep tree order, ancestors come before
    * descendants and nothing repeats. Selecting leaf C under B under root A yields A, B, C, even
    * if B is collapsed. An exception is logged and leaves whatever rows were added so far.
    */
   private void collectRows( List<DefaultMutableTreeNode> rows ) {
      boolean runLoop = Flags4.isFlagSet();

      try {
         DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

         // Seeded with the selection itself; the ancestor walk adds the rest.
         Set<DefaultMutableTreeNode> visibleNodes = new HashSet( selectedNodes );

         for ( Enumeration level4e = root.preorderEnumeration(); level4e.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)level4e.nextElement();

            if ( runLoop )
               return;

            if ( selectedNodes.contains( node ) ) {
               DefaultMutableTreeNode current = node;

               do {
                  visibleNodes.add( current );

                  // A failed parent cast ends this ancestor walk instead of aborting the whole
                  // export.
                  try {
                     current = (DefaultMutableTreeNode)current.getParent();
                  }
                  catch ( Exception ex ) {
                     break;
                  }
               } while ( current != null && !runLoop );
            }

            if ( runLoop )
               break;
         }

         Enumeration level4e = root.preorderEnumeration();

         do {
            if ( !level4e.hasMoreElements() )
               break;

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)level4e.nextElement();

            if ( runLoop )
               return;

            if ( visibleNodes.contains( node ) )
               rows.add( node );
         } while ( !runLoop );
      }
      catch ( Exception exx ) {
         DebugLog.logException( exx );
      }
   }

   /**
    * Headers start at index 1, so the check column never appears and headers[1] is the tree column
    * heading. Unless Flags4.isFlagCleared() was true, only headers[1] is written, no header record
    * is ended, and only the first row is written.
    */
   private void writeCsv( List<DefaultMutableTreeNode> rows, PrintWriter wordsOut ) {
      CsvWriter tsv = new CsvWriter( wordsOut, context );

      boolean runLoop = Flags4.isFlagCleared();

      int i = 1;

      do {
         tsv.writeString( headers[i] );

         ++i;

         if ( !runLoop )
            break;
      } while ( i < headers.length );

      if ( runLoop )
         tsv.endRecord();

      for ( DefaultMutableTreeNode row : rows ) {
         Object o = row.getUserObject();

         writeRecord( tsv, o );

         if ( !runLoop )
            break;
      }
   }

   /**
    * Each type writes its label at a fixed depth through writeRepeated (0 for ModelNode, 1 for
    * NodePair and ZoneFilter, 2 for rating, tally, binding and ItemRef rows, 3 for ColumnBinding),
    * then one value per layer column from 2 to columnCount - 1. Unknown types are logged and write
    * nothing, not even endRecord.
    */
   private void writeRecord( CsvWriter tsv, Object o ) {
      boolean runLoop = Flags4.isFlagCleared();

      if ( o instanceof ModelNode ) {
         ModelNode item = (ModelNode)o;

         tsv.writeRepeated( 0, item.toString() );

         // Items with children export a label-only record; only leaves carry values.
         if ( item.hasChildren() )
            tsv.endRecord();
         else {
            writeItemCells( item, null, null, tsv );

            tsv.endRecord();
         }
      }
      else
      if ( o instanceof NodePair ) {
         NodePair kp = (NodePair)o;

         ModelNode measure = kp.getSecond();

         tsv.writeRepeated( 1, measure.toString() );

         if ( measure.hasChildren() )
            tsv.endRecord();
         else {
            writeItemCells( kp.getFirst(), measure, null, tsv );

            tsv.endRecord();
         }
      }
      else
      if ( o instanceof RatingPair ) {
         RatingPair pair = (RatingPair)o;

         tsv.writeRepeated( 2, pair.getResult().getLabel() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object val = ratingValue( pair, type );

            tsv.writeObject( val );

            // When the flag is not cleared, only the first value is written and the method returns
            // before endRecord; the other per-column loops below behave the same way.
            if ( !runLoop )
               return;
         }

         tsv.endRecord();
      }
      else
      if ( o instanceof ValuePair ) {
         ValuePair pair = (ValuePair)o;

         tsv.writeRepeated( 2, pair.getResult().getLabel() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object val = tallyValue( pair, type );

            tsv.writeObject( val );  

            if ( !runLoop )
               return;
         }

         tsv.endRecord();
      }
      else
      if ( asNodeData( o ) != null ) {
         RowBinding binding = asNodeData( o );

         ModelNode item = binding.getKey();
         Category field = binding.getColumn();

         tsv.writeRepeated( 2, field.getLabel() );

         // Binding rows pass the binding's key as category and its column as field, with the item
         // left null.
         writeItemCells( null, item, field, tsv );

         tsv.endRecord();
      }
      else
      if ( o instanceof ZoneFilter ) {
         ZoneFilter group = (ZoneFilter)o;
         LayerName groupType = group.getType();

         tsv.writeRepeated( 1, groupType.getFull() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = columns[col];

            Object val = groupValue( group, type );

            tsv.writeObject( val );

            if ( !runLoop )
               return;
         }

         tsv.endRecord();
      }
      else
      if ( o instanceof ItemRef ) {
         ItemRef link = (ItemRef)o;

         ModelNode item = link.getKey();

         tsv.writeRepeated( 2, item.toString() );

         if ( item.hasChildren() )
            tsv.endRecord();
         else {
            for ( int col = 2; col < columnCount; ++col ) {
               LayerName type = columns[col];

               Object val = linkValue( link, type );

               tsv.writeObject( val );
               if ( !runLoop )
                  return;
            }

            tsv.endRecord();
         }
      }
      else
      if ( o instanceof ColumnBinding ) {
         ColumnBinding line = (ColumnBinding)o;

         tsv.writeRepeated( 3, line.getColumn().getLabel() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = columns[col];

            Object val = lineValue( line, type );

            tsv.writeObject( val );

            if ( !runLoop )
               return;
         }

         tsv.endRecord();
      }
      else
         DebugLog.logLabeled( strings[6], o.getClass() );
   }

   /**
    * Writes one itemValue per layer column in column order, or only the first when
    * Flags4.isFlagSet() is true, so the record matches the header layout.
    */
   private void writeItemCells( ModelNode item, ModelNode cat, Category field, CsvWriter tsv ) {
      boolean runLoop = Flags4.isFlagSet();

      for ( int col = 2; col < columnCount; ++col ) {
         LayerName type = columns[col];

         Object val = itemValue( item, cat, field, type, null );

         tsv.writeObject( val );

         if ( runLoop )
            break;
      }
   }

   /**
    * Writes a title chosen by mode, a filter line that uses a fixed message when the filter is
    * null or Page.EMPTY, a table spec, header cells from index 1, then one bracketed region per
    * row; beginRegion and flush end the output, while closing stays with export.
    */
   private void writeHtml( List<DefaultMutableTreeNode> rows, PrintWriter writer ) {
      boolean runLoop = Flags4.isFlagSet();

      HtmlWriter html = new HtmlWriter( writer );

      if ( mode == DisplayMode.IMPACT ) {
         html.writeEntry( 1, Messages.getMessage( strings[8], TextStyle.Sentence ) );

         if ( runLoop )
            html.writeEntry( 1, Messages.getMessage( strings[11], TextStyle.Sentence ) );
      }
      else
         html.writeEntry( 1, Messages.getMessage( strings[11], TextStyle.Sentence ) );

      if ( filter == null || filter == Page.EMPTY ) {
         html.writeIndented( 2, Messages.getMessage( strings[2], TextStyle.Sentence ) );

         if ( runLoop )
            html.writeIndented( 2, filter.getLabel() );
      }
      else
         html.writeIndented( 2, filter.getLabel() );

      // Column count excludes the check column: three layers give headers.length 5 and a spec of 4
      // columns, the tree column plus the layers.
      html.setTableSpec( new PrintSpec( 1.0, 1, headers.length - 1, "", strings[12], strings[9] ) );
 
      html.endRegion();

      for ( int col = 1; col < headers.length; ++col ) {
         html.writeLeft( headers[col]);
         if ( runLoop )
            break;
      }

      if ( !runLoop )
         html.finishPage();

      for ( DefaultMutableTreeNode row : rows ) {
         Object node = row.getUserObject();

         // Each row is bracketed by endRegion before and finishPage after; when runLoop is true
         // only the first row is written and the closing beginRegion and flush are skipped.
         html.endRegion();

         writeHtmlRecord( html, node );

         html.finishPage();

         if ( runLoop )
            return;
      }

      html.beginRegion();

      html.flush();
   }

   /**
    * Indents each label with html.textAt at (depth - 1) * 2, one depth deeper than the delimited
    * writer: ModelNode uses textAt(0), ColumnBinding at depth 4 uses textAt(6). Parents with
    * children stop after the label, and values go through ResultTreeBuilder.renderValue; when
    * doBail is true each loop renders only the first column.
    */
   private void writeHtmlRecord( HtmlWriter html, Object node ) {
      boolean doBail = Flags4.isFlagSet();
      if ( node instanceof ModelNode ) {
         ModelNode item = (ModelNode)node;

         html.writeRight( html.textAt( (1-1)*2 ) + item.toString() );

         if ( item.hasChildren() )
            return;

         writeHtmlItemCells( html, item, null, null );
      }
      else
      if ( node instanceof NodePair ) {
         NodePair kp = (NodePair)node;

         ModelNode measure = kp.getSecond();

         html.writeRight( html.textAt( (2-1)*2 ) + measure.toString() );

         if ( measure.hasChildren() )
            return;

         writeHtmlItemCells( html, kp.getFirst(), measure, null );
      }
      else
      if (  node instanceof RatingPair ) {
         RatingPair pair = (RatingPair)node;

         Category score = pair.getResult();

         html.writeRight( html.textAt( (3-1)*2 ) + score.getLabel() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object value = ratingValue( pair, type );

            ResultTreeBuilder.renderValue( html, value );

            if ( doBail )
               break;
         }
      }
      else
      if (  node instanceof ValuePair ) {
         ValuePair pair = (ValuePair)node;

         Flags result = pair.getResult();

         html.writeRight( html.textAt( (3-1)*2 ) + result.getLabel() ); 

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object v = tallyValue( pair, type );

            ResultTreeBuilder.renderValue( html, v );

            if ( doBail )
               break;
         }
      }
      else
      if ( asNodeData( node ) != null ) {
         RowBinding binding = asNodeData( node );

         ModelNode item = binding.getKey();
         Category field = binding.getColumn();

         html.writeRight( html.textAt( (3-1)*2 ) + field.getLabel() );

         // Binding rows pass the key as category and the column as field, matching writeRecord.
         writeHtmlItemCells( html, null, item, field );
      }
      else
      if ( node instanceof ZoneFilter ) {
         ZoneFilter group = (ZoneFilter)node;

         LayerName groupType = group.getType();

         html.writeRight( html.textAt( (2-1)*2 ) + groupType.getFull() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object v = groupValue( group, type );
            ResultTreeBuilder.renderValue( html, v );

            if ( doBail )
               break;
         }
      }
      else
      if ( node instanceof ItemRef ) {
         ItemRef link = (ItemRef)node;

         ModelNode item = link.getKey();

         html.writeRight( html.textAt( (3-1)*2 ) + item.toString() );

         if ( item.hasChildren() )
            return;

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object v = linkValue( link, type );

            ResultTreeBuilder.renderValue( html, v );

            if ( doBail )
               break;
         }
      }
      else
      if ( node instanceof ColumnBinding ) {
         ColumnBinding line = (ColumnBinding)node;

         Category field = line.getColumn();

         html.writeRight( html.textAt( (4-1)*2 ) + field.getLabel() );

         for ( int col = 2; col < columnCount; ++col ) {
            LayerName type = getColumn( col );

            Object v = lineValue( line, type );

            ResultTreeBuilder.renderValue( html, v );

            if ( doBail )
               break;
         }
      }
      else
         DebugLog.logLabeled( strings[3], node.getClass() );
   }

   /**
    * HTML counterpart of writeItemCells, rendering each value instead of writing it as text.
    */
   private void writeHtmlItemCells( HtmlWriter html, ModelNode item, ModelNode cat, Category field ) {
      boolean doBail = Flags4.isFlagSet();
      for ( int col = 2; col < columnCount; ++col ) {
         LayerName type = getColumn( col );
         Object v = itemValue( item, cat, field, type, null );

         ResultTreeBuilder.renderValue( html, v );

         if ( doBail )
            break;
      }
   }

   static {
      // the string table is stored encoded, in two parts with different keys
      String[] decoded = new String[14];
      // Every slot gets a non-null value first, so indices the data never reaches still hold a
      // String.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first part uses an initial chunk length of 5 and key 17; the second part switches to
      // chunk length 2 and key 19.
      int chunkLength = 5;
      int key = 17;
      boolean lastPart = false;
      int pos = -1;

      while ( true ) {
         // A part with no data ends the loop at once.
         if (dataLength == 0) break;
         ++pos;
         if (dataLength == 0) break;

         // Each character of the chunk is XORed with key ^ mask, where the mask cycles through
         // seven constants by position within the chunk.
         char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();

         int idx = 0;

         do {
            int mask;

            switch ( idx % 7 ) {
               case 0:
                  mask = 47;
                  break;
               case 1:
                  mask = 116;
                  break;
               case 2:
                  mask = 93;
                  break;
               case 3:
                  mask = 31;
                  break;
               case 4:
                  mask = 28;
                  break;
               case 5:
                  mask = 78;
                  break;
               default:
                  mask = 50;
                  break;
            }

            chars[idx] = (char)( chars[idx] ^ ( key ^ mask ) );
            ++idx;
         } while ( idx < chars.length );

         // Each chunk becomes one interned entry at the next index, so the data may hold at most
         // 14 chunks.
         decoded[count++] = new String( chars ).intern();

         pos += chunkLength;

         // The character after a chunk gives the next chunk's length, and the ++pos at the loop
         // top skips it: a chunk at 0 to 4 leaves pos at 5, charAt(5) is the next length, and the
         // next chunk starts at 6.
         if ( pos < dataLength ) {
            chunkLength = data.charAt( pos );
            continue;
         }

         // Running out of the second part ends decoding; running out of the first switches to the
         // second.
         if ( lastPart )
            break;

         data = "";
         dataLength = data.length();
         chunkLength = 2;
         key = 19;
         lastPart = true;
         pos = -1;
      }

      strings = decoded;
   }
}
