/*
 * Prints for the window or view that owns the action. Depending on the owner's type, it takes the
 * selected tab's table, the main window's table, or the table of the tree view's selected panel,
 * and prints it through JTable.print. Without a table it prints the content pane of the active
 * window, scaled down to one page. Printer errors are logged.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;

/** Prints the table of a view, or else the content of the window the action belongs to. */
class PrintAction extends AbstractAction {

    private final Object owner;

    PrintAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            JTable table = null;
            // An owner of any other type leaves table null and falls through to the window
            // fallback.
            if (owner instanceof ViewFrame) {
                table = ViewFrame.getSelectedTab((ViewFrame) owner).getTable();
            } else if (owner instanceof MainWindow) {
                table = MainWindow.getTable((MainWindow) owner);
            } else if (owner instanceof TreeViewFrame) {
                table = ObjectTablePanel.getTable(TreeViewFrame.getSelectedPanel((TreeViewFrame) owner));
            }
            if (table != null) {
                table.print();
                return;
            }
            // The fallback uses whichever window is active now. A window that is not a
            // RootPaneContainer, or no active window, prints nothing.
            Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            if (window instanceof RootPaneContainer) {
                print(((RootPaneContainer) window).getContentPane());
            }
        } catch (PrinterException e) {
            DebugLog.logException(e);
        }
    }

    private static void print(Component content) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((Graphics g, PageFormat format, int page) -> {
            // Only page 0 exists, so the job stops after one page.
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.translate(format.getImageableX(), format.getImageableY());
            // Shrinks the content to fit but never enlarges it; Math.max guards against zero size.
            // For example, content of 1000 by 500 in an area of 500 by 700 gives min(0.5, 1.4), so
            // the scale is 0.5.
            double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, content.getWidth()),
                    format.getImageableHeight() / Math.max(1, content.getHeight())));
            g2.scale(scale, scale);
            content.printAll(g2);
            return Printable.PAGE_EXISTS;
        });
        // A cancelled dialog returns false, and nothing is printed.
        if (job.printDialog()) {
            job.print();
        }
    }
}
