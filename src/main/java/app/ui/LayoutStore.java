/*
 * Static registry of open windows per context object, plus the last bounds of each window kind.
 * The kind is the name of the first class on the call stack outside this class. Every opening
 * alias calls open, which records the window, applies the kind's saved bounds, shows it, restores
 * a minimized frame and brings it to front. Every closing alias calls close, which picks one
 * window of the context, saves its bounds while it is showing, forgets it and disposes of it.
 */
package app.ui;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open windows of each context (project, session), and where each kind of window stood when it was last closed.
 * The opening calls remember the window, put it back where its kind stood and show it; the closing calls note its
 * place, forget it and dispose of it.
 */
public class LayoutStore {

    private static final class Entry {
        final Window window;
        final String kind;

        Entry(Window window, String kind) {
            this.window = window;
            this.kind = kind;
        }
    }

    /**
     * Identity map, so contexts that are equal but distinct objects keep separate lists.
     */
    private static final Map<Object, List<Entry>> windows = new IdentityHashMap<>();
    /**
     * Outlives the windows, so the next window of the same kind opens where the last one stood.
     */
    private static final Map<String, Rectangle> places = new HashMap<>();
    private static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * Returns the name of the nearest caller outside LayoutStore; for example, a window class
     * calling restore gets its own class name as its kind. Returns an empty string when no such
     * frame exists.
     */
    private static String callerKind() {
        return walker.walk(s -> s.map(f -> f.getDeclaringClass()).filter(c -> c != LayoutStore.class).findFirst())
                .map(Class::getName).orElse("");
    }

    private static synchronized void open(Object context, Window window, String kind) {
        List<Entry> list = windows.computeIfAbsent(context, k -> new ArrayList<>());
        // Reopening a registered window moves it to the end of the list instead of listing it
        // twice.
        list.removeIf(e -> e.window == window);
        list.add(new Entry(window, kind));
        Rectangle place = places.get(kind);
        if (place != null) {
            window.setBounds(place);
        }
        window.setVisible(true);
        // Clears the iconified state so that a minimized frame comes back at normal size.
        if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
            ((Frame) window).setExtendedState(Frame.NORMAL);
        }
        window.toFront();
    }

    /** The window of {@code context} being closed: the last one the closing class opened, else the active one, else the last opened. */
    private static synchronized void close(Object context, boolean dispose) {
        List<Entry> list = windows.get(context);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: with entries A (kind X) and then B (kind Y, active), a close called from class
        // X removes A, and a close called from class Z removes B.
        String kind = callerKind();
        Entry entry = list.get(list.size() - 1);
        for (Entry e : list) {
            if (e.window.isActive()) {
                entry = e;
            }
        }
        for (Entry e : list) {
            if (e.kind.equals(kind)) {
                entry = e;
            }
        }
        // Removing the emptied list means getWindow and isAvailable no longer see the context.
        list.remove(entry);
        if (list.isEmpty()) {
            windows.remove(context);
        }
        // Bounds are saved only while the window is showing, so a hidden window does not overwrite
        // its kind's last place.
        if (entry.window.isShowing()) {
            places.put(entry.kind, entry.window.getBounds());
        }
        if (dispose) {
            entry.window.dispose();
        }
    }

    /**
     * Registers the context with an empty list; isAvailable stays false until a displayable window
     * is opened for it.
     */
    public static void prepare(Object context) {
        synchronized (LayoutStore.class) {
            windows.computeIfAbsent(context, k -> new ArrayList<>());
        }
    }

    public static void restore(Object context, Window window) { open(context, window, callerKind()); }
    public static void restore(Object context, Window window, Object controller) { open(context, window, callerKind()); }
    public static void restoreLayout(Object context, Window window) { open(context, window, callerKind()); }
    public static void load(Object context, Window window) { open(context, window, callerKind()); }
    public static void open(Object context, Window window) { open(context, window, callerKind()); }
    public static void openFrame(Object context, Window window) { open(context, window, callerKind()); }
    public static void attach(Object context, Window window) { open(context, window, callerKind()); }
    public static void register(Object context, Window window) { open(context, window, callerKind()); }
    public static void save(Object context, Window window) { open(context, window, callerKind()); }
    public static void store(Object context, Window window, Object session) { open(context, window, callerKind()); }

    public static void save(Object context) { close(context, true); }
    public static void saveLayout(Object context) { close(context, true); }
    public static void store(Object context) { close(context, true); }
    public static void close(Object context) { close(context, true); }
    public static void closeFrame(Object context) { close(context, true); }
    public static void unregister(Object context) { close(context, true); }
    public static void detach(Object context) { close(context, true); }
    public static void release(Object context) { close(context, true); }

    /** The window last opened for {@code context}; a window given as context stands for itself. */
    public static synchronized Window getWindow(Object context) {
        List<Entry> list = windows.get(context);
        if (list != null && !list.isEmpty()) {
            return list.get(list.size() - 1).window;
        }
        return context instanceof Window ? (Window) context : null;
    }

    public static Window windowOf(Object context) { return getWindow(context); }
    public static Window getOwner(Object context) { return getWindow(context); }

    /** The window of {@code context}, or the active window. */
    public static Window getOwnerWindow(Object context) {
        Window w = context == null ? null : getWindow(context);
        return w != null ? w : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * True only when some registered window of the context is still displayable, that is, not yet
     * disposed.
     */
    public static synchronized boolean isAvailable(Object context) {
        List<Entry> list = windows.get(context);
        return list != null && list.stream().anyMatch(e -> e.window.isDisplayable());
    }
}
