/*
 * Disposes the ChartPainter's frame when its window is closing; when the painter has no frame, the
 * null check makes the event do nothing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChartWindowCloseListener extends WindowAdapter {
    final ChartPainter owner;

    ChartWindowCloseListener(ChartPainter painter) {
        owner = painter;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (ChartPainter.getFrame(owner) != null) {
            ChartPainter.getFrame(owner).dispose();
        }
    }
}
