package app.ui;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** A panel that shows another panel in a dialog, in a scroll pane sized from it. */
class ParentPanel extends JPanel {
    void showPanel(JPanel panel, String title) {
        // A modal dialog: this call returns only after the user closes it.
        JOptionPane.showMessageDialog(this, new PanelScrollPane(this, panel, panel), title,
                JOptionPane.PLAIN_MESSAGE);
    }
}
