package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the menu of the shown table of an analysis window at its button, or refreshes a view window. */
class RunAction extends AbstractAction {

    private final AnalysisFrame frame;
    private final MainWindow11 window;

    /**
     * Exactly one of frame and window is set; actionPerformed uses this to choose what to do.
     */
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
            AnalysisFrame.showMenuFrom(frame);
        } else {
            window.refreshView();
        }
    }
}
