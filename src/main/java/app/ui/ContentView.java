package app.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a content panel in a dialog, in a scroll pane sized from the panel. */
class ContentView {
    private final Component parent;

    ContentView(Component parent) {
        this.parent = parent;
    }

    boolean show(ContentPanel content, String title) {
        AdjustedScrollPane pane = new AdjustedScrollPane(this, content, content);
        // True only for OK; Cancel or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(parent, pane, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }
}
