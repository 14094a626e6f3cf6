/*
 * Draws JTree cells either as a plain label or as a StateLabel carrying a CheckState. The root and
 * any node whose user object is not in the owner's known set get the plain label, and known nodes
 * get a state derived from the owner's selected set. Both labels are created once and reused for
 * every cell, so each call must reset their text and state. Any exception during this, such as a
 * value that is not a DefaultMutableTreeNode, falls through to the plain label.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer3 implements TreeCellRenderer {

  private final JLabel plainLabel;
  private final StateLabel specialLabel;

  TreeNodeRenderer3(TreeBuilderTree treeBuilderTree) {
    this.owner = treeBuilderTree;
    plainLabel = new JLabel();
    plainLabel.setOpaque(true);
    plainLabel.setBackground(ThemeDefaults.getLightColor());
    plainLabel.setForeground(ThemeDefaults.getDarkColor());
    specialLabel = new StateLabel();
    specialLabel.setOpaque(true);
    specialLabel.setBackground(ThemeDefaults.getLightColor());
    specialLabel.setForeground(ThemeDefaults.getDarkColor());
  }

  final TreeBuilderTree owner;

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object cellValue, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    try {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) cellValue;
      Object userObject = node.getUserObject();

      // The root is matched by identity, not equality.
      if (node == TreeBuilderTree.getRootNode(owner)) {
        plainLabel.setText(cellValue.toString());
        return plainLabel;
      }

      if (TreeBuilderTree.getKnown(owner).contains(userObject)) {
        specialLabel.setCheckState(resolveCheckState(node));
        specialLabel.setText(userObject.toString());
        return specialLabel;
      }
    } catch (Exception ignored) {
    }

    plainLabel.setText(cellValue.toString());
    return plainLabel;
  }

  /**
   * Recursive. A childless node yields Y if its user object is selected and N otherwise. A parent
   * yields Y when every child resolves to Y, N when every child resolves to N, and H otherwise, so
   * one Y child and one N child give H.
   */
  private CheckState resolveCheckState(DefaultMutableTreeNode node) {
    var refTarget = DialogReporter.getSupportUrl();
    if (node.getChildCount() == 0) {
      Object userObject = node.getUserObject();
      return TreeBuilderTree.getSelected(owner).contains(userObject)
                                        ? CheckState.Y : CheckState.N;
    }
    boolean allChildrenSelected = true;
    boolean noChildrenSelected = true;

    for (int i = 0; i < node.getChildCount(); i++) {
      CheckState result = resolveCheckState(
          (DefaultMutableTreeNode) node.getChildAt(i));
      // When the support URL is null, the scan stops after the first child and both flags keep
      // their values so far.
      if (refTarget == null)
        break;
      allChildrenSelected &= result == CheckState.Y;
      noChildrenSelected &= result == CheckState.N;
    }

    return allChildrenSelected ? CheckState.Y :
        (noChildrenSelected) ? CheckState.N : CheckState.H;
  }
}
