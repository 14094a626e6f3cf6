/*
 * Writes the whole report log table to a file as the text model.getText builds for all its rows. A
 * file given at construction is written directly, replacing its content; with null the user picks
 * a file starting in the default directory, and cancel writes nothing. A write failure is reported
 * through DialogReporter under the file's name.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;

/** Saves the rows of the log table to a text file the user chooses. */
class SaveListener implements ActionListener {

    private final File target;

    SaveListener(File target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = target;
        if (file == null) {
            JFileChooser chooser = new JFileChooser(Messages.defaultDirectory());
            if (chooser.showSaveDialog(ReportLog.getFrame()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        LogTableModel model = ReportLog.getTableModel();
        // An index array of every row is built so getText covers the whole table, e.g. three rows
        // give {0, 1, 2}.
        int[] rows = new int[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.print(model.getText(rows));
        } catch (IOException ex) {
            DialogReporter.reportError(file.getName(), ex);
        }
    }
}
