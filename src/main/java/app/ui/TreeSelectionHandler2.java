/*
 * Makes tree selection act as a toggle. Each newly added path flips the selection state of its
 * node's user object, and then that node is refreshed. Afterward the tree's own selection is
 * cleared, so clicking the same node again fires a new event.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler2 implements TreeSelectionListener {
  TreeSelectionHandler2(SelectionTreePanel tree) {
    this.tree = tree;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    String sessionTag = TargetGraph.getSessionTag();

    TreePath[] paths = e.getPaths();

    if (paths == null) {
      return;
    }

    for (int i = 0; i < paths.length; ++i) {
      try {
        // A non-null session tag ends handling before any toggle and also skips the clearing and
        // repaint at the end.
        if (sessionTag != null) {
          return;
        }

        // Removed paths are ignored, including those produced when the clear below calls this
        // listener again.
        if (!e.isAddedPath(i)) {
          continue;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
        Object value = node.getUserObject();
        SelectionTreePanel.getTree(tree).toggleSelection(value);
        SelectionTreePanel.getTreeModel(tree).nodeChanged(node);
      } catch (Exception ex) {
        DebugLog.logValue((Object) ex);
      }
    }
    SelectionTreePanel.getTree(tree).removeSelectionPaths(SelectionTreePanel.getTree(tree).getSelectionPaths());
    SelectionTreePanel.getTree(tree).repaint();
  }

  final SelectionTreePanel tree;
}
