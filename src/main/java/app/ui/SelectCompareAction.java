/*
 * Lets the user pick one page column and a direction, then moves the editor's tree selection to
 * the next node whose score in that column is below (ascending) or above (descending) the score
 * for the same column. The first score comes from the current layer's evaluator and the second
 * from an evaluator built for the parent layer. attach gathers the model, both evaluators and the
 * dialog choices, and runs a first search once every choice is valid; select repeats the search
 * from the current selection. selectMatch picks the start node, findMatch walks the tree through
 * the inherited findNext with one wrap to root, and isMatch, isStopping and isInOrder judge each
 * node.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SelectCompareAction extends TreeNavigator {
   private AbstractEditorPanel view;
   private TreeCollapser tree;
   private RowModel model;
   private DefaultMutableTreeNode root;
   private ScrollableTable table;
   private final Window window;
   private final Project settings;
   private PolicyEvaluator filter;
   /**
    * Evaluator for the parent of the current layer, built in attach; it stays unset when the
    * current layer has no parent.
    */
   private PolicyEvaluator secondFilter;
   /**
    * Column chosen in the dialog; both evaluators are scored on this same column.
    */
   private Page column;
   private boolean ascending;
   private boolean descending;

   SelectCompareAction(Window window, Project settings) {
      this.window = window;
      this.settings = settings;
   }

   private static final String titleKey = "".intern();

   /**
    * Node found by the last search; it is the start point when the tree has no selection, so
    * repeated calls move onward instead of restarting at root.
    */
   private DefaultMutableTreeNode lastNode = null;

   /**
    * A null panel sets view to null and stops; every other field keeps the values from the
    * previous attach.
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

      // Compare the current level against its parent level
      Category3 current = filter.getLayer();
      Category3 sl0 = current.getParent();
      // A layer without a parent ends attach here, before tree and table are stored, so select
      // does nothing unless an earlier attach ran to its end.
      if (sl0 == null) {
         return;
      }
      ParameterRegistry proxy = Session.getPrimaryCatalog();
      // The parent layer is read with the primary catalog from Session, and both layers are shown
      // by name in the dialog.
      secondFilter = new PolicyEvaluator(sl0, proxy);
      String firstLevel = current.toString();
      String secondLevel = sl0.toString();
      SelectionPanel trichooser =
            new SelectionPanel(
            settings,
            firstLevel,
            secondLevel,
            model.getPage());
      int result = JOptionPane.showConfirmDialog(
            window,
            trichooser,
            Messages.get(titleKey),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      // Any answer other than OK, including closing the dialog, ends attach without a search.
      if (result != JOptionPane.OK_OPTION) {
         return;
      }
      column = trichooser.getSelectedPage();
      ascending = trichooser.isFirstSelected();
      descending = trichooser.isSecondSelected();
      // With neither direction chosen, isInOrder can only return false, so no node could stop the
      // search.
      if (!(ascending || descending)) {
         return;
      }
      // Tree, root and table are stored only here, after every dialog check, and select tests tree
      // and table before searching.
      this.tree = view.getController();
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      this.root = (DefaultMutableTreeNode) treeModel.getRoot();
      this.table = view.getOptions();
      selectMatch();
   }

   /**
    * Repeats the search with the stored column and direction, starting from the current selection.
    */
   @Override
   public void select() {
      TreeCollapser tree = this.tree;
      ScrollableTable options = this.table;
      if (tree == null || options == null) {
         return;
      }
      selectMatch();
   }

   /**
    * Starts at the selected node, else lastNode, else root. A found node becomes lastNode, is
    * expanded into view and selected, the view is revalidated, and the table is scrolled to that
    * path's rows through model.rowMapping.
    */
   private void selectMatch() {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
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

         TreeUtils.scrollToPathRows(path, model.rowMapping, tree, table);
      }
   }

   /**
    * Walks forward with the inherited findNext, passing it the node and the isMatch value of the
    * node before. When findNext returns null the walk restarts once at root, and a second null
    * ends it. A node for which isStopping is true is returned only when getFlags is non-zero. Any
    * exception ends the walk and returns the result so far.
    */
   private DefaultMutableTreeNode findMatch(DefaultMutableTreeNode start) {
      boolean flagged = (AbstractEditorPanel.getFlags() != 0);
      boolean wrapped = false;
      DefaultMutableTreeNode result = null;
      boolean stopValue = isMatch(start);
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
               stopValue = isMatch(current);
               if (!isStopping(current)) {
                  continue search;
               }
               if (flagged) {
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
    * True when neither evaluator gives a style for the item, when it can expand at the current
    * layer and both layers return 1 from evaluateAccess for the column, or when isInOrder holds.
    * Any exception, such as a user object of another type, gives false.
    */
   private boolean isMatch(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (filter.createStyle((TreeItem4) item) != null ||
               secondFilter.createStyle((TreeItem4) item) != null) {
            if (TreeItem4.canExpandAt(item, filter.getLayer()) &&
                  filter.getLayer().evaluateAccess(item, column) == 1 &&
                  secondFilter.getLayer().evaluateAccess(item, column) == 1) {
               return true;
            }
            if (isInOrder(item)) {
               return true;
            }
         } else {
            return true;
         }
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Uses the same tests as isMatch with other outcomes: an item with no style from either
    * evaluator never stops the walk. An expandable item with access in both layers is passed over,
    * and isInOrder decides the rest.
    */
   private boolean isStopping(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (filter.createStyle((TreeItem4) item) != null ||
               secondFilter.createStyle((TreeItem4) item) != null) {
            if (TreeItem4.canExpandAt(item, filter.getLayer()) &&
                  filter.getLayer().evaluateAccess(item, column) == 1 &&
                  secondFilter.getLayer().evaluateAccess(item, column) == 1) {
               return false;
            }
            return isInOrder(item);
         }
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Each result's current rating must be the same object as its original, or the item is
    * rejected. Ascending is tested first, so it wins when both directions are set. For example,
    * scores 2 (current layer) and 5 (parent layer) give true for ascending and false for
    * descending only, and equal scores give false either way.
    */
   private boolean isInOrder(Item2 item) {
      {
         Holder2 firstScore = filter.computeResult(item, column);
         if (firstScore.getCurrent() != firstScore.getOriginal()) {
            return false;
         }
         Holder2 secondScore = secondFilter.computeResult(item, column);
         if (secondScore.getCurrent() != secondScore.getOriginal()) {
            return false;
         }
         if (ascending) {
            return firstScore.getCurrent().getScore() < secondScore.getCurrent().getScore();
         } else if (descending) {
            return firstScore.getCurrent().getScore() > secondScore.getCurrent().getScore();
         }
         return false;
      }
   }

}
