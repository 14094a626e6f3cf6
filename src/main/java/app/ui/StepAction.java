/*
 * Advances the selected tab of a MainWindow8 by one, fetching its tabbed pane through a static
 * accessor each time the action runs.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Steps a result window on to its next tab. */
class StepAction extends AbstractAction {

    private final MainWindow8 window;

    StepAction(MainWindow8 window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTabbedPane tabs = MainWindow8.getTabs(window);
        // Nothing happens when there is no pane or the last tab is selected: with 3 tabs and index
        // 2 selected, 3 < 3 fails.
        if (tabs != null && tabs.getSelectedIndex() + 1 < tabs.getTabCount()) {
            tabs.setSelectedIndex(tabs.getSelectedIndex() + 1);
        }
    }
}
