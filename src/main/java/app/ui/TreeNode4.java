/*
 * Tree node holding a TreeItem4, its child nodes, an untyped payload and a depth that updateDepth
 * sets recursively from a given starting value.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TreeNode4
{
  final TreeItem4 item;
  
  private TreeNode4(TreeItem4 key) {
    item = key;
    children = new ArrayList();
  }
  

  int depth;
  
  List<TreeNode4> children;
  
  Object payload;
  
  /**
   * Sets this node's depth and gives each child d + 1, so for a root set to 0 its grandchildren
   * get 2.
   */
  private void setDepth(int d)
  {
    int[] iArr = ColorWriterHelper.getFlags();
    depth = d;
    if (children == null) {
      return;
    }
    for (TreeNode4 child : children) {
      child.setDepth(d + 1);
      if (iArr == null) break;
    }
  }
  
  @Override
  public int hashCode()
  {
    return item.hashCode();
  }
  
  /**
   * Equality and the hash depend only on the item; children, depth and payload are ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    TreeNode4 other = (TreeNode4)obj;
    return item.equals(other.item);
  }

  /**
   * The marker is ignored; this constructor gives package code access to the private one.
   */
  TreeNode4(TreeItem4 key, Marker5 marker) {
    this(key);
  }

  static void updateDepth(TreeNode4 node, int d) {
    node.setDepth(d);
  }
}
