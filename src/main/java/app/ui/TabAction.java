/*
 * Gives each tab of a FrameWindow its own action, which finds the tab by its title through the
 * action's NAME value.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Selects the tab of a frame window that bears the action's name. */
class TabAction extends AbstractAction {

    private final FrameWindow window;

    TabAction(FrameWindow window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTabbedPane tabs = window.getTabs();
        // String.valueOf turns a missing name into "null"; indexOfTab returns -1 for a title no
        // tab bears, and then the selection is left as it is.
        int index = tabs == null ? -1 : tabs.indexOfTab(String.valueOf(getValue(NAME)));
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }
}
