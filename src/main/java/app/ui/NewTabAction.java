package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for a name and opens a new tab of items under it. */
class NewTabAction extends AbstractAction {

    private final TabbedWindow window;

    NewTabAction(TabbedWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String title = JOptionPane.showInputDialog(TabbedWindow.getFrame(window), "");
        // Cancel gives null and blank names are ignored; the name is trimmed.
        if (title != null && !title.trim().isEmpty()) {
            TabbedWindow.addTab(window, title.trim());
        }
    }
}
