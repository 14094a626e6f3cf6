/*
 * The constructor used sets the mode. For a result window, the action calls selectTab with null
 * and stops. For an analysis window, it shows a save dialog and writes the window's export to the
 * chosen file as UTF-8 text. Cancelling the dialog writes nothing, and any failure while writing
 * is shown in an error dialog titled after the window.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the shown table of an analysis window as plain text to a file; on a result window it shows the window. */
class LegacyAction extends AbstractAction {

    private final AnalysisFrame frame;
    private final MainWindow8 window;

    LegacyAction(AnalysisFrame frame) {
        this.frame = frame;
        this.window = null;
    }

    LegacyAction(MainWindow8 window) {
        this.frame = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (window != null) {
            window.selectTab(null);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(AnalysisFrame.getFrame(frame)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try (PrintWriter out = new CharsetPrintWriter(file, "UTF-8")) {
            AnalysisFrame.exportFrom(frame, out);
        } catch (Exception e) {
            DialogReporter.reportError(frame.getTitle(), e);
        }
    }
}
