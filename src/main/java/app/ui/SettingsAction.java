/*
 * Opens a confirm dialog that holds a scrollable options panel for a project model, and writes the
 * panel's selections back only when the user presses OK. The three convenience constructors take
 * the model and parent frame from a main window, a view frame or a tree view frame, and pass them
 * to the two-argument constructor.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Shows the options of a model and keeps the choices when the user confirms them. */
class SettingsAction extends AbstractAction {

    private final Project model;
    private final JFrame frame;

    SettingsAction(MainWindow window) {
        this(MainWindow.getModel(window), MainWindow.getFrame(window));
    }

    SettingsAction(ViewFrame owner) {
        this(ViewFrame.getModel(owner), ViewFrame.getFrame(owner));
    }

    SettingsAction(TreeViewFrame owner) {
        this(TreeViewFrame.getModel(owner), TreeViewFrame.getFrame(owner));
    }

    SettingsAction(Project model, JFrame frame) {
        this.model = model;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A new panel is built from the model on every invocation, so it starts from the model's
        // current values each time.
        OptionsPanel panel = new OptionsPanel(model);
        int answer = JOptionPane.showConfirmDialog(frame, new JScrollPane(panel), "",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the dialog return other values, so the panel's edits are dropped.
        if (answer == JOptionPane.OK_OPTION) {
            panel.saveSelections();
        }
    }
}
