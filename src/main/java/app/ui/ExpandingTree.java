/*
 * Shows an ObjectTreeModel as a JTree that keeps its open branches across a model refresh and can
 * open or close subtrees to a chosen depth. The constructor installs a row renderer and an expand
 * listener, and it keeps the model so later methods can use its root, path cache and object
 * lookup. expandToDepth takes its start paths from the caller's rows, from the selection or from
 * the root, and passes them to the recursive expandPathToDepth. expandVisibleRows calls
 * expandToDepth with growing depths until enough rows show.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ExpandingTree extends JTree {



   /**
    * Held with its own type so refresh, pathCache and getPath can be called without casting
    * getModel().
    */
   private ObjectTreeModel model;



   ExpandingTree(ObjectTreeModel m) {

      super(m);
      setCellRenderer(new TreeRowRenderer());
      addTreeWillExpandListener(new ExpandListener());
      model = m;
   }

/*
 * Refreshes the model and expands again the paths that were expanded before
 */
   public void expandAll() {

      Messages[] msgs = ViewNode.getHelpers();
      // Captured before refresh so these paths can be opened again afterwards; the result is null
      // when the root itself is not expanded, hence the check below.
      Enumeration enm = getExpandedDescendants(new TreePath(model.getRoot()));
      Messages[] msgs1 = msgs;
      model.refresh();
      if (enm == null)
         return;
      while (enm.hasMoreElements()) {
         expandPath((TreePath) enm.nextElement());
         if (msgs1 != null)
            break;
      }
   }

/*
 * Collapses the cached paths whose key is a Category5
 */
   void collapseMatching() {

      Messages[] msgs = ViewNode.getHelpers();
      Map paths = model.pathCache;
      Iterator iter = paths.entrySet().iterator();
      Messages[] msgs1 = msgs;
      while (iter.hasNext()) {
         Map.Entry entry = (Map.Entry) iter.next();
         Object key = entry.getKey();
         TreePath path = (TreePath) entry.getValue();
         // Only cached entries keyed by a Category5 are collapsed; other cached paths keep their
         // state.
         if (key instanceof Category5)
            collapsePath(path);
         if (msgs1 != null)
            break;
      }
   }

   public void expandToDepth(int depth, int rows[], boolean refresh) {

      Messages[] msgs = ViewNode.getHelpers();
      /*
       * The caller may supply the rows to expand,
       * otherwise we expand the selected rows or the entire model
       */
      if ((rows == null) || (rows.length == 0))
         rows = getSelectionRows();
      Messages[] msgs1 = msgs;
      if ((rows == null) || (rows.length == 0)) {
         // With no caller rows and no selection, the walk starts at the root.
         expandPathToDepth(new TreePath(model.getRoot()), depth, refresh);
         if (msgs1 == null)
            return;
      }
      // Rows become paths before any expanding, because opening a node shifts the row numbers
      // below it and later indexes would point at other nodes.
      TreePath paths[] = new TreePath[rows.length];
      int index = 0;
      for (index = 0; index < rows.length; ++index) {
         paths[index] = getPathForRow(rows[index]);
         if (msgs1 != null)
            return;
      }
      TreePath allPaths[] = paths;
      int count = allPaths.length;
      int pos = 0;
      while (pos < count) {
         TreePath path = allPaths[pos];
         expandPathToDepth(path, depth, refresh);
         if (msgs1 != null)
            break;
         pos++;
      }
   }


   /**
    * Recurses by path length: a non-leaf path shorter than maxlevel visits its children, anything
    * else is collapsed. collapsePath also makes the collapsed node viewable, which opens its
    * ancestors. Example: maxlevel 3 from the root (count 1) visits the children (count 2) and
    * collapses the grandchildren (count 3), leaving two levels open.
    */
   private void expandPathToDepth(TreePath p, int maxlevel, boolean refresh) {

      ViewNode node = (ViewNode) p.getLastPathComponent();
      Messages[] msgs = ViewNode.getHelpers();
      boolean expand = p.getPathCount() < maxlevel;
      Messages[] msgs1 = msgs;
      if (node.isLeaf())
         expand = false;
      if (!expand) {
         collapsePath(p);
         return;
      }
      for (Iterator iter = node.childIterator(); iter.hasNext();) {
         ViewNode child = (ViewNode) iter.next();
         TreePath cp = p.pathByAddingChild(child);
         expandPathToDepth(cp, maxlevel, refresh);
         if (msgs1 != null)
            break;
      }
   }

   /**
    * Adds to the current selection without clearing it; an object the model has no path for
    * changes nothing.
    */
   public void selectObject(Object target) {

      TreePath tp = model.getPath(target);
      if (tp != null)
         addSelectionPath(tp);
   }

   /**
    * Deepens expansion one level at a time from depth 2 until at least 20 rows show or a step adds
    * no rows. Example: 5 rows at depth 2 and 12 at depth 3 lead to a try at depth 4; if that still
    * gives 12, the loop stops.
    */
   public void expandVisibleRows() {

      int rows = getRowCount();
      int level = 2;
      Messages[] msgs = ViewNode.getHelpers();
      Messages[] msgs1 = msgs;
      while (rows < 20) {
         expandToDepth(level, null, false);
         if (rows == getRowCount())
            break;
         level++;
         rows = getRowCount();
         if (msgs1 != null)
            break;
      }
   }
}
