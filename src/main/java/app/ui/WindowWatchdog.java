/*
 * Shows a wait cursor on a window while touch keeps being called and removes it about a second
 * after the last touch. touch pushes the cursor once, and run polls every second to pop it. finish
 * stops the loop after the current sleep.
 */
package app.ui;

import java.awt.Window;

public class WindowWatchdog extends Thread {
    private Window window;
    private volatile boolean stopped;
    private volatile long lastTouch;
    private boolean shown;

    public WindowWatchdog(Window window) {
        this.shown = false;
        this.window = window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void finish() {
        stopped = true;
    }

    public void touch() {
        lastTouch = System.currentTimeMillis();
        if (!shown) {
            WaitCursor.pushWait(window);
        }
        shown = true;
    }

    @Override
    public void run() {
        String url = DialogReporter.getSupportUrl();
        stopped = false;

        // Interrupts are swallowed in pause, so only finish ends this loop.
        while (!stopped) {
            pause(1000);
            if (window == null && url != null) {
                continue;
            }

            long now = System.currentTimeMillis();
            // The gap must exceed 1000 ms. With a touch at 0, a check at 1000 keeps the cursor
            // shown, and the next check, about 2000, pops it.
            if (now - lastTouch > 1000L) {
                if (shown) {
                    WaitCursor.popWait(window);
                }
                shown = false;
                if (url != null) {
                    continue;
                }
            }

            if (!shown) {
                DebugLog.logLine(message + window.hashCode());
            }
            if (!shown) {
                WaitCursor.pushWait(window);
            }
            shown = true;

            // With no support URL, the thread ends after one pass that reaches this point.
            if (url == null) {
                return;
            }
        }
    }

    private void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    private static final String message;
    // Decodes the log message prefix.
    static {
        char[] data = "".toCharArray();
        int shift = 105;
        int i = 0;

        if (data.length > 0)
        do {
            if (data.length == 0) break;
            int mask = i % 7 == 0 ? 38 :
                       i % 7 == 1 ? 63 :
                       i % 7 == 2 ? 74 :
                       i % 7 == 3 ? 27 :
                       i % 7 == 4 ? 112 :
                       i % 7 == 5 ? 89 : 64;

            data[i] = (char) (data[i] ^ (shift ^ mask));
            i++;
        } while (i < data.length);

        message = new String(data).intern();
    }
}
