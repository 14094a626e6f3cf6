package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToggleButton;

/** Switches one filter of an analysis view on or off and shows the view again. */
class ModeAction extends AbstractAction {

    private final AnalysisFrame frame;
    private final MainWindow11 window;
    private final FilterSpec spec;
    private final int mode;

    ModeAction(AnalysisFrame frame, FilterSpec spec, int mode, boolean selected) {
        this.frame = frame;
        this.window = null;
        this.spec = spec;
        this.mode = mode;
        putValue(Action.SELECTED_KEY, selected);
        spec.setFlag(mode, selected);
    }

    ModeAction(MainWindow11 window, int mode) {
        this.frame = null;
        this.window = window;
        this.spec = null;
        this.mode = mode;
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!(event.getSource() instanceof JToggleButton)) {
            putValue(Action.SELECTED_KEY, !Boolean.TRUE.equals(getValue(Action.SELECTED_KEY)));
        }
        boolean selected = Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
        if (spec != null) {
            spec.setFlag(mode, selected);
            AnalysisFrame.reloadFrom(frame);
        } else {
            window.refreshView();
        }
    }
}
