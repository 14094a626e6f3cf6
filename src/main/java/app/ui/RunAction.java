package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Builds the tables of an analysis window anew from the model. */
class RunAction extends AbstractAction {

    private final AnalysisFrame frame;
    private final MainWindow11 window;

    RunAction(AnalysisFrame frame) {
        this.frame = frame;
        this.window = null;
    }

    RunAction(MainWindow11 window) {
        this.frame = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (frame != null) {
            AnalysisFrame.refreshFrom(frame);
        } else {
            window.refreshView();
        }
    }
}
