/*
 * Turns a plain click on a window report's text into writing its summary. The press is stored on
 * the report, and the release writes the summary only when it happens at the pressed point. The
 * summary is written with the clicked component's graphics configuration.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the window report's text writes the report's summary file. */
class ReportListener extends MouseAdapter {
    final WindowReport report;

    ReportListener(WindowReport report) {
        this.report = report;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        WindowReport.setLastMouseEvent(report, event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        MouseEvent pressed = WindowReport.getLastMouseEvent(report);
        // The point must match exactly: a press followed by a release one pixel away writes
        // nothing, and so does a release with no stored press.
        if (pressed != null && pressed.getPoint().equals(event.getPoint())) {
            WindowReport.writeSummaryFor(report, event.getComponent().getGraphicsConfiguration());
        }
    }
}
