/*
 * Closes the selected tab of a tabbed window but never the last remaining one.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Closes the selected tab; the last tab stays. */
class RemoveTabAction extends AbstractAction {

    private final TabbedWindow window;

    RemoveTabAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTabbedPane tabs = TabbedWindow.getTabs(window);
        // This needs at least two tabs and a selection. With one tab, or none selected, the action
        // does nothing.
        if (tabs != null && tabs.getTabCount() > 1 && tabs.getSelectedIndex() >= 0) {
            tabs.removeTabAt(tabs.getSelectedIndex());
        }
    }
}
