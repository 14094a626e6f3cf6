package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/** Window sizes and placement on the screen, text look-up and settings (through {@link Messages}), row colours. */
public class Strings {

    public static final Color a = new Color(255, 255, 204);
    public static final Color b = new Color(204, 255, 204);
    public static final Color c = new Color(255, 204, 204);
    public static final Color[] d = Messages.rowColors;

    private static String[] defaults = new String[0];
    private static int count;
    private static int counter;
    private static int pilarLevel;
    private static int nistLevel;

    // text and settings

    public static String get(String key) { return Messages.get(key); }
    public static String getString(String key) { return Messages.get(key); }
    public static String getMessage(String key) { return Messages.get(key); }
    public static String lookup(String key) { return Messages.get(key); }
    public static String localize(String key) { return Messages.get(key); }
    public static String plain(String key) { return Messages.get(key); }
    public static String styled(String key, TextStyle style) { return Messages.get(key, style); }
    public static String format(String key, Object... args) { return Messages.format(key, args); }

    public static void a(Action action, String key) {
        Messages.setActionName(action, key);
    }

    public static String getProperty(String key) { return Messages.lookupValue(key); }
    public static String find(String key) { return Messages.lookupValue(key); }
    public static boolean hasOption(String key) { return Messages.isDefined(key); }
    public static boolean getBoolean(String key, boolean fallback) { return Messages.getBoolean(key, fallback); }
    public static boolean isTraceEnabled(String key) { return Messages.getBoolean(key, false); }

    public static boolean isTrue(String key) {
        // True when the setting starts with 1, t or y in any case; null or empty gives false. For
        // example, "Yes" and "true" are true, and "no" is false.
        String v = find(key);
        return v != null && !v.isEmpty() && "1ty".indexOf(Character.toLowerCase(v.charAt(0))) >= 0;
    }

    /** The setting named by a link prefix, or the prefix itself when there is none. */
    public static String resolvePrefix(String prefix) {
        String v = Messages.lookupValue(prefix);
        return v == null ? prefix : v;
    }

    public static File getBaseDir() { return Messages.defaultDirectory(); }
    public static File getLookupDir() { return Messages.defaultDirectory(); }
    public static File getWorkingDir() { return new File(System.getProperty("user.dir")); }

    public static int getPilarLevel() { return pilarLevel; }
    public static int getNistLevel() { return nistLevel; }

    // shared tables and counters

    public static String[] getDefaults() { return defaults; }
    public static String[] loadDefaults() { return defaults; }
    public static void saveDefaults(String[] table) { defaults = table; }
    public static String[] table() { return defaults; }
    public static String[] getAll() { return defaults; }
    public static String[] getStrings() { return defaults; }
    public static String[] getStringTable() { return defaults; }
    public static String[] getValues() { return defaults; }
    public static String[] load() { return defaults; }
    public static String[] loadNames() { return defaults; }
    public static String[] loadStrings() { return defaults; }
    public static int getCount() { return count; }
    public static void setCount(int n) { count = n; }
    public static int getCounter() { return counter; }
    public static void setCounter(int n) { counter = n; }
    public static int getStatus() { return count; }

    // sizes

    private static GraphicsConfiguration configOf(Component c) {
        // Falls back to the default screen when the component is null or not yet on a screen.
        GraphicsConfiguration gc = c == null ? null : c.getGraphicsConfiguration();
        return gc != null ? gc : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /** The usable area of the screen {@code c} is on. */
    public static Rectangle screenOf(Component c) {
        GraphicsConfiguration gc = configOf(c);
        Rectangle r = gc.getBounds();
        // Subtracts screen insets such as task bars. For example, a 1920x1080 screen with a
        // 40-pixel bottom inset gives 1920x1040.
        Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(r.x + in.left, r.y + in.top, r.width - in.left - in.right, r.height - in.top - in.bottom);
    }

    /** {@code widthPercent} and {@code heightPercent} of the screen of {@code c}. */
    public static Dimension sizeFor(Component c, int widthPercent, int heightPercent) {
        Rectangle s = screenOf(c);
        // Integer percentages round down; for example, a width of 1920 at 75 gives 1440.
        return new Dimension(s.width * widthPercent / 100, s.height * heightPercent / 100);
    }

    /** A window: {@code percent} of its screen; any other component: its preferred size, at most that. */
    public static Dimension sizeFor(Component c, int percent) {
        Dimension max = sizeFor(c, percent, percent);
        // A null component is treated like a window and gets the full percentage.
        if (c == null || c instanceof Window) {
            return max;
        }
        Dimension p = c.getPreferredSize();
        return new Dimension(Math.min(p.width, max.width), Math.min(p.height, max.height));
    }

    public static Dimension sizeOf(Component c, int w, int h) { return sizeFor(c, w, h); }
    public static Dimension computeSize(Component c, int percent) { return sizeFor(c, percent); }
    public static Dimension preferredSize(Component c, int percent) { return sizeFor(c, percent); }
    public static Dimension getDialogSize(Component c) { return sizeFor(c, 50); }
    public static Dimension getMaximumSize(Component c) { return screenOf(c).getSize(); }

    /** Keeps a window within its screen; a frame not yet sized gets its default size first, another window its preferred size. */
    public static void fit(Window w) {
        // A 0x0 window has never been sized or packed.
        if (w.getWidth() == 0 && w.getHeight() == 0) {
            if (w instanceof Frame) {
                sizeToDefault(w);
            } else {
                w.pack();
            }
        }
        Rectangle s = screenOf(w);
        // Shrinking first ensures the clamp below can place the whole window on the screen.
        w.setSize(Math.min(w.getWidth(), s.width), Math.min(w.getHeight(), s.height));
        // Clamps x into s.x to s.x + s.width - width, and likewise y. For example, a window 20
        // pixels past the right edge moves 20 pixels left.
        w.setLocation(Math.max(s.x, Math.min(w.getX(), s.x + s.width - w.getWidth())),
                Math.max(s.y, Math.min(w.getY(), s.y + s.height - w.getHeight())));
    }

    /** Centres a window on its screen. */
    public static void center(Window w) {
        Rectangle s = screenOf(w);
        w.setLocation(s.x + (s.width - w.getWidth()) / 2, s.y + (s.height - w.getHeight()) / 2);
    }

    /** Gives a frame its default size, three quarters of its screen, centred. */
    public static void sizeToDefault(Window w) {
        // Sizes before centring, because centring uses the current size.
        w.setSize(sizeFor(w, 75));
        center(w);
    }

    public static void centerFrame(Window w) { center(w); }
    public static void centerOn(Window w) { center(w); }
    public static void centerOnScreen(Window w) { center(w); }
    public static void centerWindow(Window w) { center(w); }
    public static void applyFrameSize(Window w) { sizeToDefault(w); }
    public static void applySizes(Window w) { sizeToDefault(w); }
    public static void applyWindowSize(Window w) { sizeToDefault(w); }
    public static void sizeFrame(Window w) { sizeToDefault(w); }
    public static void sizeWindow(Window w) { sizeToDefault(w); }
    public static void layoutFrame(Window w) { sizeToDefault(w); }
    public static void fitFrame(Window w) { fit(w); }
    public static void sizeToFit(Window w) { fit(w); }
    public static void apply(Window w) { fit(w); }
    public static void applyTo(Window w) { fit(w); }
    public static void applyFrameDefaults(Window w) { fit(w); }
    public static void configure(Window w) { fit(w); }
    public static void prepare(Window w) { fit(w); }
    public static void prepareFrame(Window w) { fit(w); }
    public static void prepareDialog(Window w) { fit(w); }
    public static void prepareWindow(Window w) { fit(w); }
    public static void arrange(Window w) { fit(w); }

    /** Lays out a window: one already given its size keeps it (the callers size it first), another gets its preferred size. */
    public static void pack(Window w) {
        // validate lays out the contents before fit reads the size; fit packs only a window that
        // is still 0x0.
        w.validate();
        fit(w);
    }

    public static void placeRelativeTo(Window w, Component owner) {
        // Places relative to the owner first, then fit pulls the window back onto its screen if it
        // ran off.
        w.setLocationRelativeTo(owner);
        fit(w);
    }

    public static void refresh(Window w) {
        w.validate();
        w.repaint();
    }

    public static void showFrame(Window w) {
        // Fitting before showing keeps the window from appearing off-screen or larger than the
        // screen.
        fit(w);
        w.setVisible(true);
        w.toFront();
    }

    /**
     * Search orders for a free border-layout position: content first for ordinary parts, edges
     * first for tool bars.
     */
    private static final String[] CONTENT_FIRST = { BorderLayout.CENTER, BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.WEST, BorderLayout.EAST };
    private static final String[] EDGES_FIRST = { BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.WEST, BorderLayout.EAST, BorderLayout.CENTER };

    /**
     * The border-layout position a part is added at: its name, or where the name is hidden (empty) the first
     * position still free (centre, then the edges), so that no part takes another's place; a tool bar that took the
     * centre moves to the top edge when the next part comes.
     */
    public static Object position(Container container, String name) {
        return position(container, name, CONTENT_FIRST);
    }

    /** As {@link #position(Container, String)}; a tool bar whose position name is hidden takes an edge first. */
    public static Object position(Container container, Component part, String name) {
        return position(container, name, part instanceof JToolBar ? EDGES_FIRST : CONTENT_FIRST);
    }

    private static Object position(Container container, String name, String[] order) {
        // A given name wins even if that position is already taken; the name must not be null.
        if (!name.isEmpty()) {
            return name;
        }
        // Frames and dialogs are checked through their content pane, whose layout holds the parts.
        Container pane = container instanceof RootPaneContainer ? ((RootPaneContainer) container).getContentPane() : container;
        if (pane.getLayout() instanceof BorderLayout) {
            BorderLayout layout = (BorderLayout) pane.getLayout();
            Component center = layout.getLayoutComponent(BorderLayout.CENTER);
            // A tool bar sitting in the centre is re-registered at the top edge, and only when the
            // top is free. The centre is then handed to the incoming part.
            if (center instanceof JToolBar && layout.getLayoutComponent(BorderLayout.NORTH) == null) {
                layout.addLayoutComponent(center, BorderLayout.NORTH);
                return BorderLayout.CENTER;
            }
            // First empty position in the given order.
            for (String free : order) {
                if (layout.getLayoutComponent(free) == null) {
                    return free;
                }
            }
        }
        // Null when the pane has no BorderLayout or every position is taken.
        return null;
    }

    /** Lays a component out in the reading direction of the current locale. */
    public static void localize(Component c) {
        // Applies to the whole component tree, e.g. right to left under an Arabic or Hebrew
        // default locale.
        c.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    }

    public static Component create(GraphicsConfiguration gc) {
        return Messages.frameOf(gc);
    }

    public static JFrame createFrame(String title, GraphicsConfiguration gc) {
        return Messages.createFrame(title, gc);
    }
}
