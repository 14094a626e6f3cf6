/*
 * Turns a plain click on a report dialog's text into an export of that report. The press event is
 * stored on the dialog, and the release triggers the export only if it lands on the same point.
 * The clicked component's graphics configuration goes to the export.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the report's text exports the report to a file. */
class ReportDialogListener extends MouseAdapter {
    final ReportDialog dialog;

    ReportDialogListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        ReportDialog.setLastEventOf(dialog, event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        MouseEvent pressed = ReportDialog.getLastEventOf(dialog);
        // A release counts only if a press was recorded for this dialog at exactly the same point,
        // so dragging the pointer between press and release exports nothing.
        if (pressed != null && pressed.getPoint().equals(event.getPoint())) {
            ReportDialog.exportFileOf(dialog, event.getComponent().getGraphicsConfiguration());
        }
    }
}
