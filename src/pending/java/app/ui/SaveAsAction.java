package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Writes the frame's table to a file the user picks, as comma separated values. */
class SaveAsAction extends AbstractAction {
    final MainFrame2 owner;

    SaveAsAction(MainFrame2 owner) {
        super("Export...");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(MainFrame2.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
            MainFrame2.getTableModel(owner).export(writer, true);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(MainFrame2.getFrame(owner), e.getMessage(), MainFrame2.getTitle(owner),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
