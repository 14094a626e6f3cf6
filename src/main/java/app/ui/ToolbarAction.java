/*
 * Carries out one toolbar command whose effect depends on the owner's type. A result dialog is
 * closed with result 0. A tabbed window asks for a file and writes its model there. A table panel
 * is confirmed, and a browser frame is disposed. Any other owner, including the null given by the
 * no-argument constructor, makes a click do nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/** Confirms a result dialog or a table window, or writes the items of a window to a file of the user's choice. */
class ToolbarAction extends AbstractAction {

    private final Object owner;

    ToolbarAction() {
        this(null);
    }

    ToolbarAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof ResultDialog) {
            ResultDialog.setResult((ResultDialog) owner, 0);
            ResultDialog.getDialog((ResultDialog) owner).dispose();
            return;
        }
        if (owner instanceof TabbedWindow) {
            TabbedWindow window = (TabbedWindow) owner;
            JFrame frame = TabbedWindow.getFrame(window);
            JFileChooser chooser = new JFileChooser();
            // Cancelling or closing the chooser returns before any writer is created.
            if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            try {
                DataWriter writer = DataWriter.create(file, "", TabbedWindow.getModel(window));
                TabbedWindow.performActionOn(window, writer);
                writer.close();
            } catch (Exception e) {
                DialogReporter.reportError(TabbedWindow.getTitle(window), e);
            }
            return;
        }
        if (owner instanceof TablePanel2) {
            TablePanel2.confirm((TablePanel2) owner);
            return;
        }
        if (owner instanceof BrowserFrame) {
            BrowserFrame.getFrame((BrowserFrame) owner).dispose();
        }
    }
}
