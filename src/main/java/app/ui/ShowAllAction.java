package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows every page column, or only the checked ones again. */
class ShowAllAction extends AbstractAction {
    final MainWindow11 owner;
    private boolean all;

    ShowAllAction(MainWindow11 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Starts false, so the first click shows all columns and the next only the checked ones.
        all = !all;
        MainWindow11.getSession(owner).setEnabled(!all);
        owner.refreshView();
    }
}
