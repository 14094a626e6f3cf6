/*
 * Opens an edit session on the project's page manager and shows a WeightedGraph as a two-branch
 * tree column inside a JTable. Cells are read and written through a CellValueAdapter as the Effect
 * of a node on a layer. One branch lists model nodes with their groups, the other lists groups
 * with their nodes. Unlinking an entry removes the node-group pair from the graph and rebuilds the
 * table while keeping the tree's expansion. commitAndClose applies the graph's values when
 * editable, while cancelAndClose cancels the page-manager edit. Both reset the clock, report exit
 * code 0 or 1 and act only once.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MainWindow5 implements Dismissable, CommandOwner {
   private final boolean readOnly;
   private final Project context;
   private final WeightedGraph model;
   private final String title;
   private final JFrame frame;
   /**
    * Guards both close paths, so the exit callback fires at most once.
    */
   private boolean closed = false;
   /**
    * Set by dismiss; together with readOnly it decides isDismissed.
    */
   private boolean changed = false;
   private final ExitListener callback;
   private RowSelectRenderer tree;
   private JTable table;
   private ReportTableModel2 tableModel;
   private final NewAction newAction;
   private final RemoveAction removeAction;
   private final EditAction editAction;
   private JScrollPane scrollPane;
   /**
    * Adapter between table cells and the graph's effects, used by copy, paste and clearing in
    * perform.
    */
   private final CellAccessor cellAccessor;
   /**
    * Six-entry text table. Entry 0 is a format that takes the base node path, entries 1, 3 and 5
    * label menus, and entries 2 and 4 place the toolbar and the scroll pane.
    */
   private static final String[] strings;

   // decodes the packed string table, read in two parts
   static {
      // Slots are filled first, so entries never produced by the loop are still non-null.
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 5;
      int position = -1;
      // The first part uses key 41 and chunk length 5; the second part switches to key 65 and
      // length 6.
      int key = 41;
      boolean secondPart = false;

      while(true) {
         if (packedLength == 0) { strings = decoded; break; }
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 55;
               break;
            case 1:
               mask = 8;
               break;
            case 2:
               mask = 76;
               break;
            case 3:
               mask = 12;
               break;
            case 4:
               mask = 122;
               break;
            case 5:
               mask = 90;
               break;
            default:
               mask = 9;
            }

            // Each character is XORed with the part's key combined with one of seven masks, chosen
            // by its position modulo seven.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // If more text remains, the next chunk length is read. Otherwise the loop finishes after
         // the second part, or resets its counters to start reading the second packed text.
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (secondPart) {
            strings = decoded;
            break;
         } else {
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            position = -1;
            key = 65;
            secondPart = true;
         }
      }
   }

   /**
    * beginEdit runs before the graph is built, and cancelAndClose later ends that session with
    * cancelEdit.
    */
   public MainWindow5(final Project context, ExitListener callback, String title, GraphicsConfiguration configuration) {
      this.context = context;
      this.callback = callback;
      this.readOnly = !Project.isEditable(context);
      context.getPageManager().beginEdit();
      this.model = new WeightedGraph(context);
      this.title = title;
      this.frame = Messages.createFrame(this.title, configuration);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new MenuWindowCloseListener(this, null));
      Container contentPane = this.frame.getContentPane();
      // An empty graph still opens the window, but first shows a warning built by filling
      // strings[0] with the catalog base node's path.
      boolean empty = this.model.getNodes().size() == 0;
      if (empty) {
         ResourceNode baseNode = Session.getCatalog().getBaseNode();
         DialogReporter.showWarningFor(this.title, context, String.format(strings[0], baseNode.getPath()));
      }

      // The AccessTag argument is null; the adapter reaches the graph and the table model through
      // this window's static accessors.
      this.cellAccessor = new CellValueAdapter(this, null);
      this.newAction = new NewAction(this);
      this.removeAction = new RemoveAction(this);
      this.editAction = new EditAction(this);
      JToolBar toolBar;
      // Menus are created only for editable projects, so a read-only window has no menu bar at
      // all.
      if (!this.readOnly) {
         JMenuBar menuBar = new JMenuBar();
         this.frame.setJMenuBar(menuBar);
         JMenu editMenu = new JMenu(Messages.text(strings[1], TextStyle.Sentence));
         menuBar.add(editMenu);
         editMenu.add(this.newAction);
         editMenu.add(this.removeAction);
         JMenu transferMenu = new JMenu(Messages.text(strings[3], TextStyle.Sentence));
         menuBar.add(transferMenu);
         transferMenu.add(new ExportAction(this));
         transferMenu.add(new ImportAction(this));
         JMenu helpMenu = new JMenu(Messages.text(strings[5], TextStyle.Sentence));
         menuBar.add(helpMenu);
         helpMenu.add(new AboutAction(frame));
      }

      this.buildTable();
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // Undo and redo appear only for editable projects.
      if (!this.readOnly) {
         toolBar.add(Box.createHorizontalGlue());
         toolBar.add(new UndoAction(this));
         toolBar.add(new RedoAction(this));
      }

      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(context.getHistory());
      toolBar.add(Box.createHorizontalStrut(10));
      toolBar.add(new ManualAction(this));
      toolBar.add(Icons.mainToolbarIcon());
      toolBar.add(new CloseAction(this));
      contentPane.add(toolBar, Strings.position(contentPane, toolBar, strings[2]));
      // Frame defaults and size are applied before the frame is registered with LayoutStore; both
      // close paths unregister it later.
      Strings.applyFrameDefaults(this.frame);
      Strings.applyFrameSize(this.frame);
      LayoutStore.register(context, this.frame);
   }

   /**
    * Builds a new tree, table model and table on every call. restoreExpansion calls it again after
    * the graph changes, which is why an existing scroll pane is removed before the new one is
    * added.
    */
   private void buildTable() {
      this.tree = new RowSelectRenderer(this.context, this.buildRoot());
      this.tree.setCellRenderer(new NodeRenderer(this.context));
      this.tree.expandToLevel(2);
      // Discontiguous selection lets several tree rows be selected at once.
      this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      this.tableModel = new ReportTableModel2(this.model, this.tree);
      this.table = new JTable(this.tableModel);
      boolean hasHelpers = ViewNode.getHelpers() != null;
      int rowHeight = ThemeDefaults.getScaledSizeA();
      this.table.setRowHeight(rowHeight);
      this.tree.setRowHeight(rowHeight);
      this.table.setGridColor(Color.LIGHT_GRAY);
      TableColumnModel columnModel = this.table.getColumnModel();
      JTableHeader header = new TooltipTableHeader(columnModel, this.tableModel.columnTips);
      header.setReorderingAllowed(false);
      this.table.setTableHeader(header);
      // Tree-class columns are painted by the tree itself, and Measure2 values use IntRenderer(0).
      this.table.setDefaultRenderer(JTree.class, this.tree);
      this.table.setDefaultRenderer(Measure2.class, new IntRenderer(0));
      this.table.setCellSelectionEnabled(true);
      this.table.addMouseListener(new GroupTableClickListener(this));
      // Spin keys are handled only when the project enables keyboard editing.
      if (this.context.usesKeyboardEditing()) {
         this.table.addKeyListener(new SpinKeyHandler(this, null));
      }

      // Bindings map keys to actions by slot: zoom-in triggers editAction (clear cells), copy
      // triggers newAction (copy cells) and paste triggers removeAction (paste cells). This
      // matches how perform handles each action type.
      if (!this.readOnly) {
         KeyboardShortcuts.bindZoomIn(this.table, this.editAction);
         KeyboardShortcuts.bindCopy(this.table, this.newAction);
         KeyboardShortcuts.bindPaste(this.table, this.removeAction);
      }

      int columnCount = columnModel.getColumnCount();
      int columnIndex = 0;

      Container container;
      // Model column 0 gets width 500 and every other column gets 50 before the scroll pane is
      // placed.
      while(true) {
         if (columnIndex < columnCount) {
            TableColumn tableColumn = columnModel.getColumn(columnIndex);
            container = this.table;
            if (hasHelpers) {
               break;
            }

            if (this.table.convertColumnIndexToModel(columnIndex) == 0) {
               tableColumn.setPreferredWidth(500);
               if (hasHelpers) {
                  tableColumn.setPreferredWidth(50);
               }
            } else {
               tableColumn.setPreferredWidth(50);
            }

            ++columnIndex;
            if (!hasHelpers) {
               continue;
            }
         }

         container = this.frame.getContentPane();
         break;
      }

      // Removing the previous scroll pane keeps repeated rebuilds from stacking old tables in the
      // container.
      if (this.scrollPane != null) {
         container.remove(this.scrollPane);
      }

      this.scrollPane = new JScrollPane(this.table);
      container.add(this.scrollPane, Strings.position(container, this.scrollPane, strings[4]));
      // validate lays the container out again so the replaced table is shown.
      container.validate();
   }

   /**
    * The root (key 0) holds the context, and its two children are the category branch (key 1) and
    * the target branch (key 4).
    */
   private DefaultMutableTreeNode buildRoot() {
      DefaultMutableTreeNode root = new KeyedTreeNode(0, this.context);
      root.add(this.buildCategoryNodes());
      root.add(this.buildTargetNodes());
      return root;
   }

   /**
    * The category branch is key 1 wrapping the catalog base node, with key-2 entries built from
    * the graph's nodes.
    */
   private MutableTreeNode buildCategoryNodes() {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      TargetGraph catalog = Session.getCatalog();
      DefaultMutableTreeNode categoryNode = new KeyedTreeNode(1, catalog.getBaseNode());
      Iterator nodes = this.model.getNodes().iterator();

      while(nodes.hasNext()) {
         ModelNode node = (ModelNode)nodes.next();
         if (hasHelpers) {
            return categoryNode;
         }

         categoryNode.add(this.buildGroupNode(node));
         if (hasHelpers) {
            break;
         }
      }

      return categoryNode;
   }

   /**
    * Key-3 children store the group first and the node second, and unlinkNode relies on that
    * order.
    */
   private DefaultMutableTreeNode buildGroupNode(ModelNode node) {
      DefaultMutableTreeNode groupNode = new KeyedTreeNode(2, node);
      boolean hasHelpers = ViewNode.getHelpers() != null;
      Iterator groups = this.model.getItemsOf(node).iterator();

      while(groups.hasNext()) {
         Category3 group = (Category3)groups.next();
         if (hasHelpers) {
            return groupNode;
         }

         groupNode.add(new KeyedTreeNode(3, group, node));
         if (hasHelpers) {
            break;
         }
      }

      return groupNode;
   }

   /**
    * The target branch is key 4 wrapping the project's group directory, with key-5 entries built
    * from the graph's groups.
    */
   private MutableTreeNode buildTargetNodes() {
      GroupDirectory directory = this.context.getGroupDirectory();
      boolean hasHelpers = ViewNode.getHelpers() != null;
      DefaultMutableTreeNode targetNode = new KeyedTreeNode(4, directory);
      Iterator groups = this.model.getItems().iterator();

      while(groups.hasNext()) {
         Category3 group = (Category3)groups.next();
         if (hasHelpers) {
            return targetNode;
         }

         targetNode.add(this.buildItemNode(group));
         if (hasHelpers) {
            break;
         }
      }

      return targetNode;
   }

   /**
    * Key-6 children store the node first and the group second, the reverse of key 3.
    */
   private DefaultMutableTreeNode buildItemNode(Category3 group) {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      DefaultMutableTreeNode itemNode = new KeyedTreeNode(5, group);
      Iterator nodes = this.model.getNodesOf(group).iterator();

      while(nodes.hasNext()) {
         ModelNode node = (ModelNode)nodes.next();
         if (hasHelpers) {
            return itemNode;
         }

         itemNode.add(new KeyedTreeNode(6, node, group));
         if (hasHelpers) {
            break;
         }
      }

      return itemNode;
   }

   /**
    * Graph values are applied and the project refreshed only when the window is editable. The
    * clock reset, exit code 0 and unregistering happen either way.
    */
   private void commitAndClose() {
      if (!this.closed) {
         if (!this.readOnly) {
            this.model.applyValues();
            this.context.refreshAll();
         }

         this.context.getClock().reset();
         if (this.callback != null) {
            this.callback.onExit(0);
         }

         LayoutStore.unregister(this.context);
         this.closed = true;
      }

   }

   /**
    * Cancels the page-manager edit begun in the constructor, then reports exit code 1.
    */
   private void cancelAndClose() {
      if (!this.closed) {
         this.context.getPageManager().cancelEdit();
         this.context.getClock().reset();
         if (this.callback != null) {
            this.callback.onExit(1);
         }

         LayoutStore.unregister(this.context);
         this.closed = true;
      }

   }

   /**
    * True only after dismiss has run on an editable window.
    */
   @Override
   public boolean isDismissed() {
      return !this.readOnly && this.changed;
   }

   /**
    * Tells the table its data changed and records that for isDismissed.
    */
   @Override
   public void dismiss() {
      this.tableModel.fireTableDataChanged();
      this.changed = true;
   }

   /**
    * Saves the paths expanded below row 0, rebuilds the whole table with buildTable, then expands
    * the saved paths again on the new tree.
    */
   private void restoreExpansion() {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      List expandedPaths = new ArrayList();
      Enumeration expanded = this.tree.getExpandedDescendants(this.tree.getPathForRow(0));

      do {
         if (!expanded.hasMoreElements()) {
            this.buildTable();
            break;
         }

         expandedPaths.add(expanded.nextElement());
      } while(!hasHelpers);

      Iterator paths = expandedPaths.iterator();

      do {
         if (!paths.hasNext()) {
            return;
         }

         TreePath path = (TreePath)paths.next();
         this.tree.expandPath(path);
      } while(!hasHelpers);

   }

   /**
    * Key-3 and key-6 entries both unlink the same node-group pair, reading the values in their
    * opposite stored orders; other keys are ignored. For example, a key-6 entry for node N under
    * group G calls unlink(N, G), and so does a key-3 entry for group G under node N.
    */
   private void unlinkNode(KeyedTreeNode treeNode) {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      switch(treeNode.getKind()) {
      case 3:
         ModelNode node = (ModelNode)treeNode.getValue(1);
         Category3 group = (Category3)treeNode.getPrimaryValue();
         this.model.unlink(node, group);
         if (hasHelpers) {
            break;
         }

         this.restoreExpansion();
         return;
      case 6:
         break;
      default:
         return;
      }

      ModelNode linkedNode = (ModelNode)treeNode.getPrimaryValue();
      Category3 linkedGroup = (Category3)treeNode.getValue(1);
      this.model.unlink(linkedNode, linkedGroup);
      if (hasHelpers) {
         return;
      }

      this.restoreExpansion();
   }

   /**
    * CloseAction sends a WINDOW_CLOSING event, so closing goes through the window listener added
    * in the constructor. NewAction copies cells even when read-only, but paste and clearing are
    * refused then.
    */
   public void perform(javax.swing.Action action) {
      if (action instanceof CloseAction) {
         this.frame.dispatchEvent(new java.awt.event.WindowEvent(this.frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
      } else if (action instanceof NewAction) {
         TableClipboard.copy(this.table, this.cellAccessor);
      } else if (this.readOnly) {
         return;
      } else if (action instanceof RemoveAction) {
         TableClipboard.paste(this.table, this.cellAccessor);
         this.tableModel.fireTableDataChanged();
      } else if (action instanceof EditAction) {
         // The adapter skips nodes that cannot be modified, so clearing leaves their values
         // unchanged.
         for (int row : this.table.getSelectedRows()) {
            for (int column : this.table.getSelectedColumns()) {
               this.cellAccessor.setValueAt(null, row, this.table.convertColumnIndexToModel(column));
            }
         }
         this.tableModel.fireTableDataChanged();
      }
   }

   /**
    * Static accessors give the package's action, listener and adapter classes access to this
    * window's private state.
    */
   static boolean isReadOnly(MainWindow5 window) {
      return window.readOnly;
   }

   static RowSelectRenderer getTree(MainWindow5 window) {
      return window.tree;
   }

   static WeightedGraph getModel(MainWindow5 window) {
      return window.model;
   }

   /**
    * refreshTree and handleNode let other classes trigger a rebuild or an unlink.
    */
   static void refreshTree(MainWindow5 window) {
      window.restoreExpansion();
   }

   static void handleNode(MainWindow5 window, KeyedTreeNode treeNode) {
      window.unlinkNode(treeNode);
   }

   static JTable getTable(MainWindow5 window) {
      return window.table;
   }

   static CellAccessor getCellAccessor(MainWindow5 window) {
      return window.cellAccessor;
   }

   static ReportTableModel2 getTableModel(MainWindow5 window) {
      return window.tableModel;
   }

   static Project getContext(MainWindow5 window) {
      return window.context;
   }

   static JFrame getFrame(MainWindow5 window) {
      return window.frame;
   }

   static String getTitle(MainWindow5 window) {
      return window.title;
   }

   static void invokeCommit(MainWindow5 window) {
      window.commitAndClose();
   }

   static void invokeCancel(MainWindow5 window) {
      window.cancelAndClose();
   }
}
