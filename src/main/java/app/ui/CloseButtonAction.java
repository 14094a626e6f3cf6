package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Computes the chart of a module selection dialog and shows it in a chart window. */
class CloseButtonAction extends AbstractAction {
    final SelectionDialog3 owner;

    CloseButtonAction(SelectionDialog3 owner) {
        super("", Icons.image(null));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ChartModel model = SelectionDialog3.computeResult(owner);
        // No model means no chart window. The chart opens on the same screen as the dialog through
        // its graphics configuration.
        if (model != null) {
            new ChartPainter(SelectionDialog3.getDataset(owner), model, false,
                    SelectionDialog3.getDialog(owner).getGraphicsConfiguration()).paint();
        }
    }
}
