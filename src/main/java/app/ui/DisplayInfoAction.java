/*
 * Action that shows, in a message dialog titled with its name, the screen device id, its size and
 * origin, the screen resolution, and used and maximum heap in whole mebibytes.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Debug action showing the display and memory the window runs on. */
class DisplayInfoAction extends AbstractAction {
    private final GraphicsConfiguration configuration;

    DisplayInfoAction(GraphicsConfiguration configuration) {
        super("");
        this.configuration = configuration;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Rectangle bounds = configuration.getBounds();
        Runtime runtime = Runtime.getRuntime();
        // Dividing by 1048576 gives whole mebibytes, with the remainder dropped; for example,
        // 52428800 used bytes shows as 50.
        String text = configuration.getDevice().getIDstring() + " " + bounds.width + "x" + bounds.height
                + " " + bounds.x + "," + bounds.y + "\n" + Toolkit.getDefaultToolkit().getScreenResolution()
                + "\n" + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " / "
                + runtime.maxMemory() / 1048576;
        JOptionPane.showMessageDialog(null, text, (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
    }
}
