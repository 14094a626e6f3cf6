package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;

/** A click on the splash frame closes it at once. */
class FrameCloser extends MouseAdapter {
    private final Thread timer;
    private final JFrame frame;

    FrameCloser(Thread timer, JFrame frame) {
        this.timer = timer;
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Disposes first, then interrupts the timer thread, which wakes it if it is sleeping or
        // waiting.
        frame.dispose();
        timer.interrupt();
    }
}
