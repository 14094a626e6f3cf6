/*
 * Checks that the first item of the menu bar's second menu runs a CloseAction, and that clicking
 * it disposes the MainWindow9 frame and passes 1 once to the exit callback.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainWindow9CloseTest {

    /**
     * Builds MainWindow9 on a new project with exits::add as the callback that receives the value
     * the window closes with, and shows its frame.
     */
    private static JFrame open(List<Integer> exits) {
        MainWindow9 window = new MainWindow9(new Project(), exits::add, "", GraphicsEnvironment
                .getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        JFrame frame = MainWindow9.getFrameFor(window);
        frame.setVisible(true);
        return frame;
    }

    @Test
    void theCloseItemOfTheFileMenuClosesTheWindowLikeItsCloseBox() throws Exception {
        List<Integer> exits = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = open(exits);
            JMenuItem close = frame.getJMenuBar().getMenu(1).getItem(0);
            assertTrue(close.getAction() instanceof CloseAction);
            close.doClick();
            assertFalse(frame.isDisplayable());
        });
        // Read after invokeAndWait returns, so the close, and the callback it makes, have
        // finished.
        assertEquals(List.of(1), exits);
    }
}
