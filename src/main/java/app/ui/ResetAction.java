package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Resets a view: the rows of a module window, or the marks of a result tree or of a status table's pages. */
class ResetAction extends AbstractAction {
    /**
     * Each constructor binds the reset for its owner type, so actionPerformed needs no type
     * checks.
     */
    private final Runnable reset;

    ResetAction(DisplayPainter owner) {
        super("", Icons.image(null));
        // The view is fetched at click time, not at construction.
        reset = () -> owner.getContentView().reset();
    }

    ResetAction(MainWindow11 owner) {
        super("", Icons.image(null));
        reset = () -> owner.getView().reset();
    }

    ResetAction(MainWindow2 owner) {
        super("", Icons.image(null));
        reset = () -> {
            // Only the selected rows are reset; with none selected nothing happens.
            for (int row : MainWindow2.getTable(owner).getSelectedRows()) {
                MainWindow2.getTableModel(owner).resetRow(row);
            }
        };
    }

    ResetAction(ResultPanelBase owner) {
        super("", Icons.image(null));
        reset = () -> {
            MarkedTree tree = ResultPanelBase.getTree(owner);
            // Clearing the marks shows only after the repaint.
            tree.getMarked().clear();
            tree.repaint();
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        reset.run();
    }
}
