package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tool bar button that opens a new tab of items. */
class AddTabAction extends AbstractAction {

    private final TabbedWindow window;

    AddTabAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A fresh NewTabAction on each press, so no state carries over between presses.
        new NewTabAction(window).actionPerformed(event);
    }
}
