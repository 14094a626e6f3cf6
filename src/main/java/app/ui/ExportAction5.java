/*
 * Asks for a file over the chart view and writes the owner's rendered image there as PNG,
 * reporting a write failure under the dialog's title.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Saves the chart of a result dialog as a PNG image. */
class ExportAction5 extends AbstractAction {
    final ResultDialog2 owner;

    ExportAction5(ResultDialog2 owner) {
        super("", Icons.image(null));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(Messages.defaultDirectory());
        if (chooser.showSaveDialog(ResultDialog2.getChartView(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Adds the extension when missing, checked case-insensitively: "chart" becomes
        // "chart.png", "A.PNG" stays.
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getPath() + ".png");
        }
        try {
            // An existing file of that name is overwritten.
            ImageIO.write(ResultDialog2.renderImage(owner), "png", file);
        } catch (IOException ex) {
            DialogReporter.reportError(ResultDialog2.getTitle(owner), ex);
        }
    }
}
