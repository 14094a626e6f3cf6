package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Moves to the next tab, from the last back to the first. */
class NavAction extends AbstractAction {

    private final TabbedWindow window;

    NavAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTabbedPane tabs = TabbedWindow.getTabs(window);
        if (tabs != null && tabs.getTabCount() > 0) {
            // The modulo wraps from last to first, e.g. 3 tabs: 2 goes to 0; no selection (-1)
            // goes to 0.
            tabs.setSelectedIndex((tabs.getSelectedIndex() + 1) % tabs.getTabCount());
        }
    }
}
