package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Loads the entries of the model into the window's table again. */
class LoadAction extends AbstractAction {

    private final MainWindow window;

    LoadAction(MainWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow.refresh(window);
        // Refreshes first, then tells the table every row may have changed.
        MainWindow.getTableModel(window).fireTableDataChanged();
    }
}
