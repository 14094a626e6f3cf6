package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the frame's tree to its top rows. */
class CollapseAction extends AbstractAction {
    final MainFrame2 owner;

    CollapseAction(MainFrame2 owner) {
        super("Collapse all");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame2.getTreeView(owner).collapseToDepth(1);
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }
}
