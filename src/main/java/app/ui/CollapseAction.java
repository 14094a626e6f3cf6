/*
 * Collapses tree rows for whichever owner was given at construction. With a MainFrame it collapses
 * the selected rows of its left tree. Otherwise it collapses the MainFrame2 tree view to depth 1
 * and refreshes its table.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/** Collapses the frame's tree to its top rows, or the selected rows of the main frame's left tree. */
class CollapseAction extends AbstractAction {
    final MainFrame2 owner;
    private final MainFrame frame;

    CollapseAction(MainFrame2 owner) {
        super("");
        this.owner = owner;
        this.frame = null;
    }

    CollapseAction(MainFrame frame) {
        this.owner = null;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (frame != null) {
            JTree tree = MainFrame.getLeftTree(frame);
            int[] rows = tree.getSelectionRows();
            if (rows != null) {
                // Sorting and then collapsing from the last row up keeps the indices of rows not
                // yet handled valid, since collapsing a row removes the rows shown below it.
                Arrays.sort(rows);
            }
            // With no selection the rows are null and the start is -1, so nothing is collapsed.
            for (int i = rows == null ? -1 : rows.length - 1; i >= 0; i--) {
                tree.collapseRow(rows[i]);
            }
            return;
        }
        MainFrame2.getTreeView(owner).collapseToDepth(1);
        // The table model is told its data changed so it shows the tree's new row set.
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }
}
