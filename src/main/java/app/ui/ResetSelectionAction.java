/*
 * Swing action that calls expandDepth(1) on the tree and then clears the tree's selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetSelectionAction extends AbstractAction {
    private final ExpandableTree table;

    ResetSelectionAction(ExpandableTree table) {
        this.table = table;
        Messages.setup(this, null, "1", null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The tree is expanded first and the selection cleared afterwards, so no selection remains
        // once the action finishes.
        table.expandDepth(1);
        table.clearSelection();
    }

}
