/*
 * Builds a chart from the group the dialog's left panel matches first. A PolicyEvaluator over that
 * group and the primary catalog is handed to the dialog to compute a chart model, which a
 * ChartPainter draws on the dialog's screen.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Computes the weighted scores of the chosen group and shows them in a chart window. */
class CloseButtonAction2 extends AbstractAction {
    final WeightedScoreDialog owner;

    CloseButtonAction2(WeightedScoreDialog owner) {
        super("", Icons.image(null));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Category3 group = WeightedScoreDialog.getLeftPanel(owner).getFirstMatch();
        PolicyEvaluator evaluator = new PolicyEvaluator(group, Session.getPrimaryCatalog());
        ChartModel model = WeightedScoreDialog.computeFrom(owner, evaluator);
        // A null model paints nothing.
        if (model != null) {
            new ChartPainter(WeightedScoreDialog.getDataset(owner), model, false,
                    WeightedScoreDialog.getDialog(owner).getGraphicsConfiguration()).paint();
        }
    }
}
