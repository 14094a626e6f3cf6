/*
 * Moves the tree selection to the next node whose item matches: either its state resolves to NO at
 * the category map's root class, or it is marked in the categories from the project's event bus.
 * attach stores the panel's model, evaluator, tree, root and table, then searches at once. select
 * repeats the search from the current selection or the last found node. findMatch walks nodes
 * through the inherited findNext with one wrap to root; isSkipped supplies the value handed to
 * findNext, and isStopping decides where to stop.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SelectNextMatchAction extends TreeNavigator {
   private AbstractEditorPanel view;
   private TreeCollapser tree;
   private RowModel model;
   private DefaultMutableTreeNode root;
   private ScrollableTable table;
   /**
    * Category source taken from the project's getEventBus; matches iterates its getAllCategories.
    */
   private final CategoryRegistry2 settings;
   private PolicyEvaluator filter;

   /**
    * Node found by the last search, used as the start when nothing is selected.
    */
   private DefaultMutableTreeNode lastNode = null;

   SelectNextMatchAction(Project context) {
      this.settings = context.getEventBus();
   }

   /**
    * No dialog is needed here, so every field is set and the first search runs right away; a null
    * panel only sets view to null.
    */
   @Override
   public void attach(AbstractEditorPanel view) {
      this.view = view;
      if (view == null) {
         return;
      }
      ScrollableTable options = view.getOptions();
      RowModel laf = (RowModel) options.getModel();
      this.model = laf;
      this.filter = view.getSelection();
      this.tree = view.getController();
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      this.root = (DefaultMutableTreeNode) treeModel.getRoot();
      this.table = view.getOptions();
      select();
   }

   @Override
   public void select() {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      TreeCollapser tree = this.tree;
      ScrollableTable options = this.table;
      // Tree and table stay null until a non-null panel has been attached.
      if (tree == null || options == null) {
         return;
      }
      TreePath path = tree.getSelectionPath();
      // Set start node to current selection.
      DefaultMutableTreeNode start;
      if (path == null) {
         // If no selection, use last processed node
         start = lastNode;
         if (flagged) {
            start = (DefaultMutableTreeNode) path.getLastPathComponent();
         }
      } else {
         start = (DefaultMutableTreeNode) path.getLastPathComponent();
      }
      if (start == null) {
         start = root;
      }
      // Find next
      DefaultMutableTreeNode match = findMatch(start);
      if (match != null) {
         lastNode = match;
         path = new TreePath(match.getPath());
         tree.makeVisible(path);
         tree.setSelectionPath(path);
         view.validateState();

         TreeUtils.scrollToPathRows(path, model.rowMapping, tree, options);
      }
   }

   /**
    * Same walk as the other select actions, but a node passing isStopping is returned only while
    * computeFlags is zero. An exception ends the walk with the result so far.
    */
   private DefaultMutableTreeNode findMatch(DefaultMutableTreeNode start) {
      boolean wrapped = false;
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      DefaultMutableTreeNode result = null;
      boolean stopValue = isSkipped(start);
      DefaultMutableTreeNode current = start;
      try {
         search:
         while (true) {
            current = findNext(current, stopValue);
            if (current == null) { // End of the road!
               if (wrapped) {
                  break;
               }
               wrapped = true;
               current = root;
            }
            while (true) {
               if (current == start) {
                  break search; // Back at the start: nothing found
               }
               stopValue = isSkipped(current);
               if (!isStopping(current)) {
                  continue search;
               }
               if (!flagged) {
                  result = current;
                  break search;
               }
               wrapped = true;
            }
         }
      } catch (Exception ex) {
      }
      return result;
   }

   /**
    * True for items the evaluator does not accept, for items that can expand at the layer and pass
    * isAllowedForAll, and for items matches reports. Any exception gives false.
    */
   private boolean isSkipped(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (!filter.accepts(item) ||
               TreeItem4.canExpandAt(item, filter.getLayer()) &&
                     isAllowedForAll(filter, item) ||
               matches(item)) {
            return true;
         }
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * There is no accepts check here, so an unaccepted item still stops the walk when matches is
    * true. An expandable item passing isAllowedForAll never stops.
    */
   private boolean isStopping(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (TreeItem4.canExpandAt(item, filter.getLayer()) &&
               isAllowedForAll(filter, item)) {
            return false;
         }
         return matches(item);
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * An item that resolves to Answer.NO at the root class matches at once. Otherwise, with
    * getFlags zero only the first category's isMarked result counts; with it non-zero any marked
    * category gives true. For categories A unmarked and B marked, that is false and true. No
    * categories gives false.
    */
   private boolean matches(Item2 item) {
      boolean flagged = (AbstractEditorPanel.getFlags() != 0);
      Axis root = filter.getModel().getCategoryMap().getRootClass();
      if (filter.resolveState(item, root) == Answer.NO) {
         return true;
      }
      for (Page column : settings.getAllCategories()) {
         boolean result = Holder2.isMarked(filter.computeResult(item, column));
         if (!flagged) {
            return result;
         }
         if (result) {
            return true;
         }
      }
      return false;
   }
}
