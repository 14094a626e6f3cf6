/*
 * Renames the selected tab of a tabbed window through an input dialog that starts with the current
 * title. A blank or cancelled answer leaves the title unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/** Renames the selected tab. */
class RenameTabAction extends AbstractAction {

    private final TabbedWindow window;

    RenameTabAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTabbedPane tabs = TabbedWindow.getTabs(window);
        if (tabs == null || tabs.getSelectedIndex() < 0) {
            return;
        }
        // The index is taken before the modal dialog opens, so the title is set on the tab that
        // was selected when the action started.
        int index = tabs.getSelectedIndex();
        String title = (String) JOptionPane.showInputDialog(TabbedWindow.getFrame(window), "", "",
                JOptionPane.QUESTION_MESSAGE, null, null, tabs.getTitleAt(index));
        // Cancel returns null, and whitespace-only input is ignored. Otherwise the title is stored
        // trimmed.
        if (title != null && !title.trim().isEmpty()) {
            tabs.setTitleAt(index, title.trim());
        }
    }
}
