package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction2 extends AbstractAction {
    final TreeContext owner;

    RefreshAction2(TreeContext context) {
        owner = context;
        Messages.setup(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeContext.refreshTree(owner);
    }

}
