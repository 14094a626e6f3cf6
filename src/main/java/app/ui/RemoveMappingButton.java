/*
 * Footer action of the mapping dialog that removes mappings. It captures the current selections of
 * both trees, then removes the mapping for every pair of a left binding and a right option. For
 * example, 2 left and 3 right selections give 6 removals.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Footer action of the mapping dialog: removes the mapping of each selected left item to each selected right option. */
class RemoveMappingButton extends AbstractAction {
    final MappingDialog owner;

    RemoveMappingButton(MappingDialog dialog) {
        super("");
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // In read-only mode nothing is captured or removed.
        if (MappingDialog.isReadOnly(owner)) {
            return;
        }
        // The selections are captured before reading them, so the loops use the trees' state at
        // the moment of the click.
        MappingDialog.doCaptureLeftSelection(owner);
        MappingDialog.doCaptureRightSelection(owner);
        for (Object left : MappingDialog.getLeftSelection(owner)) {
            // Left selections must be RowBinding and right ones OptionNode, or the casts throw.
            RowBinding binding = (RowBinding) left;
            for (Object right : MappingDialog.getRightSelection(owner)) {
                MappingDialog.doRemoveMapping(owner, binding.key, binding.column, (OptionNode) right);
            }
        }
        // Both trees are repainted so the removed mappings disappear from view.
        MappingDialog.getLeftTree(owner).repaint();
        MappingDialog.getRightTree(owner).repaint();
    }
}
