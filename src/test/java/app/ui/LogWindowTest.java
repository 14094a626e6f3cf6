/*
 * Checks that the first message logged through ReportLog gives it a frame, and that a
 * window-closing event sent to that frame hides it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Closing the log window (opened by the first message) hides it. */
class LogWindowTest {

    @Test
    void closingTheLogWindowHidesIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> ReportLog.log(LogLevel.INFO, "first"));
        JFrame frame = ReportLog.getFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        assertTrue(frame.isShowing());
        // The event is dispatched on the event thread and invokeAndWait returns only after that,
        // so the close handling has run before isShowing is read.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isShowing());
    }
}
