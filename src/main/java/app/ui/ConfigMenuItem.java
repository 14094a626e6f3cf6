package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Menu item of the tree table window that closes it the way its window close does. */
class ConfigMenuItem extends JMenuItem {

    ConfigMenuItem(TreeTableWindow window) {
        super(new AbstractAction(Messages.get("")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Dismisses the window first, then disposes its frame, as the window close does.
                TreeTableWindow.dismiss(window);
                TreeTableWindow.getFrame(window).dispose();
            }
        });
    }
}
