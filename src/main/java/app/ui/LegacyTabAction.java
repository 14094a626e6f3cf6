package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows all panels of a tabbed window again from the model. */
class LegacyTabAction extends AbstractAction {

    private final TabbedWindow window;

    LegacyTabAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Rebuilds every panel from the model, not only the one shown.
        TabbedWindow.refreshPanelsOf(window);
    }
}
