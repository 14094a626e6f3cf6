/*
 * Handles zoom-in in one of two modes, fixed when the listener is built. With a MainWindow, it
 * expands every row of the window's tree view and then refreshes the window. Without one, a JTable
 * event source gets a font one point larger and rows one pixel taller; any other source is
 * ignored.
 */
package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** Zooms in: opens every row of a category tree, or shows a table in a larger font. */
class ZoomInListener implements ActionListener {

    private final MainWindow window;

    ZoomInListener() {
        this(null);
    }

    ZoomInListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (window != null) {
            RowSelectRenderer tree = MainWindow.getTreeView(window);
            // The row count is read again on each pass, so any rows that an expansion adds are
            // visited too.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            MainWindow.refresh(window);
            return;
        }
        if (event.getSource() instanceof JTable) {
            JTable table = (JTable) event.getSource();
            Font font = table.getFont();
            table.setFont(font.deriveFont(font.getSize2D() + 1f));
            table.setRowHeight(table.getRowHeight() + 1);
        }
    }
}
