/*
 * Serves two owners: for a view window it writes the window's status table as comma separated
 * values through writeTable, and for a main frame it hands the writer to the frame's table model
 * export. Both ask for a file with a save chooser and write UTF-8; cancel writes nothing, and an
 * I/O error is shown in a message dialog titled by the owner.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/** Writes the frame's table to a file the user picks, as comma separated values. */
class SaveAsAction extends AbstractAction {
    final MainFrame2 owner;
    private final MainWindow11 window;

    SaveAsAction(MainFrame2 owner) {
        super("");
        this.owner = owner;
        this.window = null;
    }

    SaveAsAction(MainWindow11 window) {
        this.owner = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        if (window != null) {
            if (chooser.showSaveDialog(MainWindow11.getFrame(window)) == JFileChooser.APPROVE_OPTION) {
                // The writer creates or truncates the chosen file and is closed by the try block
                // even when writing fails.
                try (PrintWriter writer = new PrintWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8)) {
                    writeTable(writer, RowStatusModel.getPages(window.getView()));
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(MainWindow11.getFrame(window), e.getMessage(), MainWindow11.getTitle(window),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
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

    private static void writeTable(PrintWriter writer, TableModel model) {
        // Row -1 writes the header line from the column names, then one line follows per table
        // row.
        for (int row = -1; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                Object value = row < 0 ? model.getColumnName(column) : model.getValueAt(row, column);
                // A null cell is written as an empty field, and surrounding white space is
                // trimmed.
                String text = value == null ? "" : value.toString().trim();
                // A comma goes before every field but the first; a field with a comma or quote is
                // quoted with inner quotes doubled, e.g. a"b becomes "a""b" and a,b becomes "a,b".
                writer.print((column > 0 ? "," : "") + (text.contains(",") || text.contains("\"") ? '"' + text.replace("\"", "\"\"") + '"' : text));
            }
            writer.println();
        }
    }
}
