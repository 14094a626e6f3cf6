/*
 * Lets the user choose two distinct columns and a direction, then selects the next tree node whose
 * item scores lower (ascending) or higher (descending) in the first column than in the second.
 * attach needs at least two selected categories, shows the dialog, and once every choice is valid
 * stores the tree, root and table and runs selectByColumns. select reruns that search; while a
 * column is unset it falls back to selectFirstMatch, which looks for neighbouring categories whose
 * scores follow the chosen direction. Both searches share lastNode and the same start rule, and
 * walk the tree through the inherited findNext with one wrap to root.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SelectRangeAction extends TreeNavigator {
   private AbstractEditorPanel view;
   private TreeCollapser tree;
   private RowModel model;
   private DefaultMutableTreeNode root;
   private ScrollableTable table;
   private final Window window;
   private final Project settings;
   private PolicyEvaluator filter;
   /**
    * Set from a confirmed dialog before attach validates them, so a rejected choice can remain
    * here; select relies on null to pick its search.
    */
   private Page firstColumn;
   private Page secondColumn;
   private boolean ascending;
   private boolean descending;

   /**
    * Node found by the last search of either kind, used as the start when nothing is selected.
    */
   private DefaultMutableTreeNode lastNode = null;

   SelectRangeAction(Window window, Project settings) {
      this.window = window;
      this.settings = settings;
   }

   private static final String titleKey = "".intern();

   /**
    * A null panel sets view to null and stops; all other state is left as it was.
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
      // At least two selected columns are needed to compare
      if (settings.getEventBus().getSelectedCategories().size() < 2) {
         return;
      }
      // The dialog is filled with the model's column labels and their matching keys.
      SortDialog trichooser = new SortDialog(settings,
            model.getColumnLabels(),
            model.getColumnKeys());

      int result = JOptionPane.showConfirmDialog(
            window,
            trichooser,
            Messages.get(titleKey),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      if (result != JOptionPane.OK_OPTION) {
         return;
      }
      firstColumn = trichooser.getFirstColumn();
      secondColumn = trichooser.getSecondColumn();
      // The columns are compared by reference, so choosing the same column twice ends attach
      // without a search.
      if (firstColumn == null ||
            secondColumn == null ||
            firstColumn == secondColumn) {
         return;
      }
      ascending = trichooser.isAscending();
      descending = trichooser.isDescending();
      // With neither direction chosen, isOrderedPair and isInOrder can only return false.
      if (!(ascending || descending)) {
         return;
      }
      // Tree, root and table are stored only after every dialog check passes.
      this.tree = view.getController();
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      this.root = (DefaultMutableTreeNode) treeModel.getRoot();
      this.table = view.getOptions();
      selectByColumns(firstColumn, secondColumn);
   }

   /**
    * With a column unset, selectFirstMatch runs, and with computeFlags zero it is the only search.
    * Otherwise selectByColumns runs with the stored pair; two null columns count as equal there
    * and end it at once.
    */
   @Override
   public void select() {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      TreeCollapser tree = this.tree;
      ScrollableTable options = this.table;
      if (tree == null || options == null) {
         return;
      }
      if (firstColumn == null || secondColumn == null) {
         selectFirstMatch();
         if (!flagged) {
            return;
         }
      }
      selectByColumns(firstColumn, secondColumn);
   }

   /**
    * Requires at least two categories in total, not only selected ones. The start is the selected
    * node, else lastNode, else root. A match is recorded, expanded, selected and revalidated, and
    * the table is scrolled through model.rowMapping.
    */
   private void selectFirstMatch() {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      // Needs at least two columns to compare
      if (settings.getEventBus().getAllCategories().size() < 2) {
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

         TreeUtils.scrollToPathRows(path, model.rowMapping, tree, table);
      }
   }

   /**
    * Restarts once at root when findNext returns null and stops on coming back to start. A node
    * passing isStopping is returned only when getFlags is non-zero, and an exception ends the walk
    * with the result so far.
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
    * True for unaccepted items, for expandable items passing isAllowedForAll, and for items
    * isInOrder accepts; this value goes to findNext with the node. Exceptions give false.
    */
   private boolean isMatch(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (!filter.accepts(item) ||
               TreeItem4.canExpandAt(item, filter.getLayer()) &&
                     isAllowedForAll(filter, item) ||
               isInOrder(item)) {
            return true;
         }
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Unaccepted items, and expandable items passing isAllowedForAll, never stop the walk;
    * otherwise isInOrder decides.
    */
   private boolean isStopping(DefaultMutableTreeNode parent) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (!filter.accepts(item)) {
            return false;
         }
         if (TreeItem4.canExpandAt(item, filter.getLayer()) &&
               isAllowedForAll(filter, item)) {
            return false;
         }
         return isInOrder(item);
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Goes through all categories in order, comparing each score with the one before. Every result
    * checked must have a current rating that is the same object as its original. It returns true
    * at the first neighbouring pair in the chosen direction: scores 3, 3, 5 give true for
    * ascending at the pair 3 and 5, and false for descending only. With computeFlags non-zero the
    * loop stops after the first category, before any pair is compared.
    */
   private boolean isInOrder(Item2 item) {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      Rating previous = null;
      for (Page column : settings.getEventBus().getAllCategories()) {
         Holder2 score = filter.computeResult(item, column);
         if (score.getCurrent() != score.getOriginal()) {
            return false;
         }
         if (previous != null) {
            if (ascending && previous.getScore() < score.getCurrent().getScore()) {
               return true;
            } else if (descending && previous.getScore() > score.getCurrent().getScore()) {
               return true;
            }

         }
         previous = score.getCurrent();
         if (flagged) {
            break;
         }
      }
      return false;
   }

   /**
    * Uses the same start rule and selection steps as selectFirstMatch, but the search compares
    * only the two given columns; a pair that is the same object ends it at once.
    */
   private void selectByColumns(Page first, Page second) {
      boolean flagged = (AbstractEditorPanel.computeFlags() != 0);
      if (first == second) {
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
      DefaultMutableTreeNode match = findByColumns(start, first, second);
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
    * The first value handed to findNext comes from isMatch on start, which looks at all
    * categories; later values come from matchesColumns on each visited node. A node passing
    * isStoppingColumns is returned only when getFlags is non-zero.
    */
   private DefaultMutableTreeNode findByColumns(DefaultMutableTreeNode start, Page firstColumn, Page secondColumn) {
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
               stopValue = matchesColumns(current, firstColumn, secondColumn);
               if (!isStoppingColumns(current, firstColumn, secondColumn)) {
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
    * Column-pair form of isMatch: true for unaccepted items, for expandable items passing
    * isAllowedForBoth with the two columns, and for items isOrderedPair accepts. Exceptions give
    * false.
    */
   private boolean matchesColumns(DefaultMutableTreeNode parent, Page firstColumn, Page secondColumn) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (!filter.accepts(item) ||
               TreeItem4.canExpandAt(item, filter.getLayer()) &&
                     isAllowedForBoth(filter, item, firstColumn, secondColumn) ||
               isOrderedPair(item, firstColumn, secondColumn)) {
            return true;
         }
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Unaccepted items, and expandable items passing isAllowedForBoth, never stop the walk;
    * otherwise isOrderedPair decides, and any exception counts as no stop.
    */
   private boolean isStoppingColumns(DefaultMutableTreeNode parent, Page firstColumn, Page secondColumn) {
      try {
         Item2 item = (Item2) parent.getUserObject();
         if (!filter.accepts(item)) {
            return false;
         }
         if (TreeItem4.canExpandAt(item, filter.getLayer()) &&
               isAllowedForBoth(filter, item, firstColumn, secondColumn)) {
            return false;
         }
         return isOrderedPair(item, firstColumn, secondColumn);
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Compares one evaluator's results for the same item in two columns. A result whose current
    * rating is not the same object as its original rejects the item. Ascending is tested first, so
    * scores 4 and 7 give true for ascending and false for descending only, and equal scores give
    * false.
    */
   private boolean isOrderedPair(
         Item2 item,
         Page firstColumn,
         Page secondColumn) {
      Holder2 firstScore = filter.computeResult(item, firstColumn);
      if (firstScore.getCurrent() != firstScore.getOriginal()) {
         return false;
      }
      Holder2 secondScore = filter.computeResult(item, secondColumn);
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
