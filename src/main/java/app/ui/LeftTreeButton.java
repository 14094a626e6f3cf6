package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of the mapping dialog's left tree: marks again the items that hold a mapping. */
class LeftTreeButton extends AbstractAction {
    final MappingDialog owner;

    LeftTreeButton(MappingDialog dialog) {
        super("");
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Marks first, then repaints, so the tree shows the marks just set.
        MappingDialog.doPopulate(owner);
        MappingDialog.getLeftTree(owner).repaint();
    }
}
