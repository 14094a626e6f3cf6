/*
 * Tracks the windows open for each Project in one static map, guarded by the class lock. A
 * context's list is created on first use, and disposed windows are pruned each time a frame is
 * registered. Showing a frame registers it first and then brings it up. Unregistering prunes the
 * list and removes the context's key once no window is left.
 */
package app.ui;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/** Keeps the windows that are open for each main context. */
final class WindowTracker {

    private static final Map<Project, List<Window>> OPEN = new HashMap<>();

    private WindowTracker() {
    }

    static synchronized void prepare(Project context) {
        List<Window> windows = OPEN.computeIfAbsent(context, k -> new ArrayList<>());
        windows.removeIf(w -> !w.isDisplayable());
    }

    static synchronized void register(Project context, JFrame frame) {
        prepare(context);
        List<Window> windows = OPEN.get(context);
        if (!windows.contains(frame)) {
            windows.add(frame);
        }
    }

    static void show(Project context, JFrame frame, ResultTreeBuilder builder) {
        register(context, frame);
        // Only the ICONIFIED bit is cleared, so a frame that was maximized before it was minimized
        // comes back maximized.
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        frame.setVisible(true);
        frame.toFront();
    }

    static synchronized void unregister(Project context) {
        List<Window> windows = OPEN.get(context);
        if (windows == null) {
            return;
        }
        // Here a window that is only hidden counts as closed as well, while prepare drops only
        // disposed ones.
        windows.removeIf(w -> !w.isDisplayable() || !w.isVisible());
        if (windows.isEmpty()) {
            OPEN.remove(context);
        }
    }
}
