/*
 * Lets the user pick a file in a save dialog, then writes the analysis window's shown table there
 * through a compact document writer. It writes in UTF-8 and takes the window's model. Any failure
 * while writing is reported in a dialog titled with the window's title.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the items of the shown table of an analysis window as a document file. */
class FeatureAction extends AbstractAction {

    private final AnalysisFrame frame;

    FeatureAction(AnalysisFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        // Any answer but approve, such as cancel or a closed dialog, leaves before a writer is
        // made, so no file is created.
        if (chooser.showSaveDialog(AnalysisFrame.getFrame(frame)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            CompactDocumentWriter writer = new CompactDocumentWriter(file, "UTF-8", AnalysisFrame.getModel(frame));
            // The window hands its shown items to the writer, which must be closed afterwards to
            // finish the file; any exception from these steps lands in the catch below.
            AnalysisFrame.applyFrom(frame, writer);
            writer.close();
        } catch (Exception e) {
            DialogReporter.reportError(frame.getTitle(), e);
        }
    }
}
