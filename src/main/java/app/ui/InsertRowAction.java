package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Adds a new task at the end of the task table. */
class InsertRowAction extends AbstractAction {
    private final TableWindow2 owner;

    InsertRowAction(TableWindow2 owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project project = TableWindow2.getApp(owner);
        // The task is added first, so the model already holds it when the change is signalled.
        project.getSelectionModel().addTask(new Task2(project));
        // Every row is redrawn; without this call the new task stays unseen until the next
        // refresh.
        TableWindow2.getModel(owner).fireTableDataChanged();
    }
}
