package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ListWindowCloseTest {

    @Test
    void closingAnUnchangedListWindowCancelsAndDisposesIt() throws Exception {
        List<Integer> exits = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ListWindow window = new ListWindow(new Project(), exits::add, "", GraphicsEnvironment
                    .getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = ListWindow.getFrame(window);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertFalse(frame.isDisplayable());
        });
        assertEquals(List.of(1), exits);
    }
}
