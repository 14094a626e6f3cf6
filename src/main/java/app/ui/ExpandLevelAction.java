/*
 * Expands the whole tree view and, for a non-zero level, collapses it back to depth level + 1
 * before the table model is refreshed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands every row of the frame's tree (level 0) or the rows down to the given level. */
class ExpandLevelAction extends AbstractAction {
    final MainFrame2 owner;
    private final int level;

    ExpandLevelAction(MainFrame2 owner, int level, boolean enabled) {
        // The label is level + 1, so level 1 reads "2"; level 0 gets an empty label.
        super(level == 0 ? "" : String.valueOf(level + 1));
        this.owner = owner;
        this.level = level;
        setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeCollapser tree = MainFrame2.getTreeView(owner);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        if (level > 0) {
            tree.collapseToDepth(level + 1);
        }
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }
}
