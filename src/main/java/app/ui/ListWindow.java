/*
 * Builds an editing window that shows the project's items as a tree column inside a JTable, with
 * copy, paste, save and close controls. The constructor stashes the page manager's items before
 * building the frame. cancelAndClose unstashes them, while commitAndClose instead marks the
 * project dirty and clears session data. Both report to the ExitListener with exit code 0 or 1,
 * and the closed flag lets only the first close request do anything. Static accessors let the
 * action and listener classes reach the window's private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ListWindow implements CommandOwner {
   /**
    * True when Project.isEditable reports the project as not editable. It disables the copy and
    * paste bindings, paste in perform, and saving.
    */
   private final boolean readOnly;
   private String title;
   private final JFrame frame;
   /**
    * Set in the finally block of either close path, so a second close request does nothing.
    */
   private boolean closed;
   private final ExitListener callback;
   private final Project context;
   private StripedTreeRow tree;
   private JTable table;
   private TreeGridModel tableModel;
   private final JButton button;
   /**
    * Three-entry text table filled by the static block. Entries 0 and 2 place the scroll pane and
    * the toolbar, and entry 1 labels the menu.
    */
   private static final String[] strings;

   // decodes the packed string table
   static {
      // Slots are filled first, so any entry the loop never reaches is still a non-null string.
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 6;
      int position = -1;

      while(true) {
         // A zero-length packed text would make the substring below fail, so the loop stops at
         // once.
         if (packedLength == 0) { strings = decoded; break; }
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The key for a character depends on its position in the chunk modulo seven and is
            // combined by XOR with the constant 120.
            switch(index % 7) {
            case 0:
               mask = 79;
               break;
            case 1:
               mask = 98;
               break;
            case 2:
               mask = 12;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 32;
               break;
            case 5:
               mask = 1;
               break;
            default:
               mask = 61;
            }

            chars[index] = (char)(chars[index] ^ (120 ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position >= packedLength) {
            strings = decoded;
            break;
         }

         // The character right after a chunk holds the next chunk's length as its code value.
         chunkLength = packed.charAt(position);
      }
   }

   /**
    * Order matters here. readOnly and the item stash are set up before any UI, and the tree must
    * exist before the TreeGridModel that wraps it. Strings.prepareFrame lays out the frame before
    * column widths are set and the frame is registered with LayoutStore.
    */
   public ListWindow(Project context, ExitListener callback, String title, GraphicsConfiguration configuration) {
      Messages[] helpers = ViewNode.getHelpers();
      Messages[] helperCheck = helpers;
      this.closed = false;
      this.callback = callback;
      this.context = context;
      this.readOnly = !Project.isEditable(context);
      this.prepareItems();
      this.title = title;
      this.frame = Messages.createFrame(this.title, configuration);
      // Swing neither hides nor disposes the frame on close; the listener added next handles the
      // close request.
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new ValidationWindowCloseListener(this, null));
      Container contentPane = this.frame.getContentPane();
      this.button = new JButton(new SaveAction(this));
      CopyAction copyAction = new CopyAction(this);
      PasteAction pasteAction = new PasteAction(this);
      ObjectTreeModel treeModel = new ObjectTreeModel(context, null);
      this.tree = new StripedTreeRow(treeModel);
      this.tree.initialize();
      this.tableModel = new TreeGridModel(context, this.tree);
      this.table = new JTable(this.tableModel);
      // The table and the tree share one scaled row height, so tree rows line up with the table
      // rows in the tree column.
      int rowHeight = ThemeDefaults.getScaledSizeA();
      this.table.setRowHeight(rowHeight);
      this.tree.setRowHeight(rowHeight);
      this.table.setGridColor(Color.LIGHT_GRAY);
      this.table.setCellSelectionEnabled(true);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      TableColumnModel columnModel = this.table.getColumnModel();
      JTableHeader header = new TooltipTableHeader(columnModel, this.tableModel.columnTooltips);
      header.setReorderingAllowed(false);
      this.table.setTableHeader(header);
      // Columns of class JTree are painted by the tree itself, which serves as their cell
      // renderer.
      this.table.setDefaultRenderer(JTree.class, this.tree);
      this.table.setDefaultRenderer(Cell.class, new TableValueRenderer());
      this.table.addMouseListener(new TableClickListener(this, null));
      JScrollPane scrollPane = new JScrollPane(this.table);
      contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, strings[0]));
      JMenuBar menuBar = new JMenuBar();
      this.frame.setJMenuBar(menuBar);
      JMenu menu = new JMenu(Messages.text(strings[1], TextStyle.Sentence));
      menuBar.add(menu);
      menu.add(new ListCloseAction(this));
      // The spinner is created with (1, 1). Its changes go to TableSelectionListener, and
      // TreeLevelControl is given the same spinner, tree and table.
      IntSpinner spinner = new IntSpinner(1, 1);
      spinner.setMaximumSize(spinner.getPreferredSize());
      spinner.setChangeListener(new TableSelectionListener(spinner, this.tree, this.table));
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(new TreeLevelControl(this.tree, this.table, spinner));
      toolBar.add(spinner);
      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(this.button);
      // Keyboard copy and paste are bound only for editable projects; perform also refuses paste
      // when the window is read-only.
      if (!this.readOnly) {
         KeyboardShortcuts.bindCopy(this.table, copyAction);
         KeyboardShortcuts.bindPaste(this.table, pasteAction);
      }

      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(context.getHistory());
      toolBar.add(Box.createHorizontalStrut(10));
      toolBar.add(new HelpAction(this));
      toolBar.add(Icons.listToolbarIcon());
      toolBar.add(new ExitAction(this));
      contentPane.add(toolBar, Strings.position(contentPane, toolBar, strings[2]));
      Strings.prepareFrame(this.frame);
      int columnCount = columnModel.getColumnCount();
      int columnIndex = 0;

      // Model column 0 gets width 400 and every other column gets 50. After the loop the frame is
      // registered with LayoutStore.
      while(true) {
         if (columnIndex < columnCount) {
            TableColumn tableColumn = columnModel.getColumn(columnIndex);
            int modelIndex = this.table.convertColumnIndexToModel(columnIndex);
            if (helpers != null) {
               break;
            }

            if (modelIndex == 0) {
               tableColumn.setPreferredWidth(400);
               if (helperCheck != null) {
                  tableColumn.setPreferredWidth(50);
               }
            } else {
               tableColumn.setPreferredWidth(50);
            }

            ++columnIndex;
            if (helperCheck == null) {
               continue;
            }
         }

         LayoutStore.register(context, this.frame);
         break;
      }

   }

   /**
    * Calls stash on the page manager's items so that cancelAndClose can restore them with unstash.
    * The commit path never unstashes.
    */
   private void prepareItems() {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      Iterator items = this.context.getPageManager().getItems().iterator();

      do {
         if (!items.hasNext()) {
            break;
         }

         ModelNode item = (ModelNode)items.next();
         item.stash();
      } while(!hasHelpers);

   }

   /**
    * Counterpart of prepareItems, called only from cancelAndClose.
    */
   private void finishItems() {
      boolean hasHelpers = ViewNode.getHelpers() != null;
      Iterator items = this.context.getPageManager().getItems().iterator();

      do {
         if (!items.hasNext()) {
            break;
         }

         ModelNode item = (ModelNode)items.next();
         item.unstash();
      } while(!hasHelpers);

   }

   /**
    * Reports exit code 0, then marks the project dirty and clears its session data. Failures are
    * shown in a dialog titled with the window title, and unregistering and setting the closed flag
    * still happen in finally.
    */
   private void commitAndClose() {
      if (!this.closed) {
         try {
            if (this.callback != null) {
               this.callback.onExit(0);
            }

            this.context.markDirty();
            this.context.clearSessionData();
         } catch (Exception e) {
            DialogReporter.reportError(this.title, (Throwable)e);
         } finally {
            LayoutStore.unregister(this.context);
            this.closed = true;
         }
      }

   }

   /**
    * Restores the stashed items before reporting exit code 1. Errors go to a dialog, and cleanup
    * still happens in finally.
    */
   private void cancelAndClose() {
      if (!this.closed) {
         try {
            this.finishItems();
            if (this.callback != null) {
               this.callback.onExit(1);
            }
         } catch (Exception e) {
            DialogReporter.reportError(this.title, (Throwable)e);
         } finally {
            LayoutStore.unregister(this.context);
            this.closed = true;
         }
      }

   }

   /**
    * Save is possible only for an editable project whose table model reports a modification.
    */
   private boolean canSave() {
      return !this.readOnly && this.tableModel.getModified();
   }

   /**
    * Static accessors give the package's action and listener classes access to private window
    * state.
    */
   static TreeGridModel getTableModel(ListWindow window) {
      return window.tableModel;
   }

   static JButton getButton(ListWindow window) {
      return window.button;
   }

   static boolean isReadOnly(ListWindow window) {
      return window.readOnly;
   }

   static JTable getTable(ListWindow window) {
      return window.table;
   }

   static Project getContext(ListWindow window) {
      return window.context;
   }

   static JFrame getFrame(ListWindow window) {
      return window.frame;
   }

   static String getTitle(ListWindow window) {
      return window.title;
   }

   static void invokeCommit(ListWindow window) {
      window.commitAndClose();
   }

   static boolean invokeCanSave(ListWindow window) {
      return window.canSave();
   }

   static void invokeCancel(ListWindow window) {
      window.cancelAndClose();
   }

   /**
    * Dispatches by action type. Copy works even when read-only, but paste runs only when the
    * window is editable; other actions are ignored here.
    */
   public void perform(javax.swing.Action action) {
      if (action instanceof CopyAction) {
         TableClipboard.copy(this.table);
      } else if (action instanceof PasteAction && !this.readOnly) {
         TableClipboard.paste(this.table);
      }
   }

   static StripedTreeRow getTree(ListWindow window) {
      return window.tree;
   }

}
