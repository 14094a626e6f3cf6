/*
 * Selects, in the dialog's right tree, the option nodes that the session pairs with any of the
 * left rows selected when the action runs. It first captures the left selection. It then walks
 * every right-tree node depth first and tests each option node against each captured left binding,
 * so the right selection ends up showing what the left choice maps to.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toolbar action of the mapping dialog's right tree: selects the options mapped to the selected left items. */
class RightTreeButton extends AbstractAction {
    final MappingDialog owner;

    RightTreeButton(MappingDialog dialog) {
        super("");
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // This runs before the loop, which reads the left rows through getLeftSelection.
        MappingDialog.doCaptureLeftSelection(owner);
        ExpandableTree tree = MappingDialog.getRightTree(owner);
        BonusRegistry session = MappingDialog.getSession(owner);
        // Clearing first means only nodes matched on this run stay selected; an empty left
        // selection leaves nothing selected.
        tree.clearSelection();
        Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Nodes whose user object is not an OptionNode are never tested.
            if (!(node.getUserObject() instanceof OptionNode)) {
                continue;
            }
            for (Object left : MappingDialog.getLeftSelection(owner)) {
                RowBinding binding = (RowBinding) left;
                // A node matched by several left rows is added more than once; adding a path that
                // is already selected leaves the JTree selection unchanged.
                if (session.hasPairBonus(binding.key, binding.column, (OptionNode) node.getUserObject())) {
                    tree.addSelectionPath(new TreePath(node.getPath()));
                }
            }
        }
    }
}
