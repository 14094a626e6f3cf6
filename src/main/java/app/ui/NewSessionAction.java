package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Starts over: clears the checked rows of the window and shows the entries anew. */
class NewSessionAction extends AbstractAction {

    private final MainWindow window;

    NewSessionAction(MainWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Cleared before the refresh so the rebuilt rows show none checked.
        MainWindow.getSelected(window).clear();
        MainWindow.refresh(window);
        MainWindow.getTableModel(window).fireTableDataChanged();
    }
}
