/*
 * Static helpers shared by the windows. Message text comes from an in-memory Properties table and
 * can be reshaped by a TextStyle, while settings read through lookupValue come from the JVM system
 * properties instead. defaultDirectory, and every path, name and catalog built on it, follows the
 * base directory once prepareDirectory has set one, and the working directory before that. Dialog
 * owner frames are made on the first request for each screen and kept. Many methods are further
 * names for get, setActionName, setActionProperties, frameOf, fromEvent or a counter.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Message text look-up and formatting, settings, dialog owners on a screen, and shared display constants. */
public class Messages {

    /**
     * These constants are shared. colors and alternateBackgrounds are the same array object as
     * rowColors, so changing an element through one name changes it for all three. dateFormat and
     * dateFormatter are DATE_FORMAT itself.
     */
    public static final Color BACKGROUND = Color.WHITE;
    public static final Color ERROR_COLOR = new Color(255, 200, 200);
    public static final Color autoColor = Color.LIGHT_GRAY;
    public static final Color defaultBackground = Color.WHITE;
    /**
     * Index 0 is white and index 1 a light grey.
     */
    public static final Color[] rowColors = { Color.WHITE, new Color(240, 240, 240) };
    public static final Color[] colors = rowColors;
    public static final Color[] alternateBackgrounds = rowColors;
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    public static final DateTimeFormatter dateFormat = DATE_FORMAT;
    public static final DateTimeFormatter dateFormatter = DATE_FORMAT;

    /**
     * No method of this class adds entries, so while the table stays empty getKeys is empty,
     * length is 0 and hasMessage is false for any key.
     */
    private static final Properties table = new Properties();
    /**
     * roles and sections are handed out live by their getters, so callers fill them; insertion
     * order is kept.
     */
    private static final Map<String, String> roles = new LinkedHashMap<>();
    private static final Map<String, String> sections = new LinkedHashMap<>();
    /**
     * One owner frame per screen, created on first use; HashMap allows a null key, so
     * frameOf(null) keeps its frame under it.
     */
    private static final Map<GraphicsConfiguration, JFrame> owners = new HashMap<>();
    /**
     * Null until prepareDirectory runs; defaultDirectory falls back to the working directory while
     * it is null.
     */
    private static File baseDir;
    private static int count;
    private static int counter;
    private static int written;

    // text look-up: the table is empty, so every label is empty

    public static String get(String key) {
        // Properties rejects a null key, so null becomes empty text here.
        return key == null ? "" : table.getProperty(key, "");
    }

    public static String get(String key, String fallback) {
        // Unlike get(key), this reads a JVM system property through lookupValue, not the message
        // table. It gives the fallback when the key is null, empty or unset.
        String v = lookupValue(key);
        return v == null ? fallback : v;
    }

    public static String get(String key, TextStyle style) {
        // Looks the text up, then reshapes it by style; empty text comes back empty.
        return applyStyle(get(key), style);
    }

    public static boolean hasMessage(String key) {
        return key != null && table.containsKey(key);
    }

    public static boolean isPresent(String key) {
        return hasMessage(key);
    }

    public static Set<String> getKeys() {
        return table.stringPropertyNames();
    }

    public static int length() {
        return table.size();
    }

    /**
     * Each one-line method that follows forwards unchanged to get(key) or get(key, style). The
     * exceptions are getMessage(key, arg), which formats, and localizeHeading, which always
     * applies title case.
     */
    public static String getMessage(String key) { return get(key); }
    public static String getMessage(String key, TextStyle style) { return get(key, style); }
    public static String getMessage(String key, Object arg) { return format(key, arg); }
    public static String getString(String key) { return get(key); }
    public static String getText(String key) { return get(key); }
    public static String getText(String key, TextStyle style) { return get(key, style); }
    public static String translate(String key) { return get(key); }
    public static String translate(String key, TextStyle style) { return get(key, style); }
    public static String text(String key) { return get(key); }
    public static String text(String key, TextStyle style) { return get(key, style); }
    public static String lookup(String key) { return get(key); }
    public static String lookup(String key, TextStyle style) { return get(key, style); }
    public static String localize(String key) { return get(key); }
    public static String localize(String key, TextStyle style) { return get(key, style); }
    public static String localizeHeading(String key) { return get(key, TextStyle.Title); }
    public static String localizeKey(String key) { return get(key); }
    public static String label(String key) { return get(key); }
    public static String message(String key) { return get(key); }
    public static String plain(String key) { return get(key); }
    public static String raw(String key) { return get(key); }
    public static String getRaw(String key) { return get(key); }
    public static String fetch(String key) { return get(key); }
    public static String title(String key) { return get(key); }
    public static String getTitle(String key) { return get(key); }
    public static String getLabel(String key) { return get(key); }
    public static String getLabelText(String key) { return get(key); }
    public static String getMessageText(String key) { return get(key); }
    public static String styled(String key, TextStyle style) { return get(key, style); }
    public static String style(String key, TextStyle style) { return get(key, style); }
    public static String getStyled(String key, TextStyle style) { return get(key, style); }
    public static String getStyledMessage(String key, TextStyle style) { return get(key, style); }
    public static String getStyledString(String key, TextStyle style) { return get(key, style); }
    public static String getStyledText(String key, TextStyle style) { return get(key, style); }
    public static String translateStyled(String key, TextStyle style) { return get(key, style); }
    public static String format(String key, TextStyle style) { return get(key, style); }
    public static String convertCase(String key, TextStyle style) { return get(key, style); }
    public static String formatWord(String key, TextStyle style) { return get(key, style); }
    public static String withCase(String key, TextStyle style) { return get(key, style); }
    public static String formatStyled(String key, TextStyle style) { return get(key, style); }

    public static String getParseError() {
        return get("");
    }

    public static String normalize(String text) {
        // Null becomes empty text; otherwise leading and trailing whitespace is removed.
        return text == null ? "" : text.trim();
    }

    public static boolean hasBrackets(String key) {
        // True for text wrapped in one pair of square brackets, such as "[save]".
        return key != null && key.length() > 1 && key.startsWith("[") && key.endsWith("]");
    }

    public static String bracketKey(String key) {
        // Strips the brackets before the look-up, so "[save]" and "save" both look up save.
        return hasBrackets(key) ? get(key.substring(1, key.length() - 1)) : get(key);
    }

    /** Looks the pattern up and fills it in; a pattern that doesn't fit its arguments is given back as it is. */
    public static String format(String key, Object... args) {
        String pattern = get(key);
        try {
            // A mismatch such as %d given a String, or too few arguments, throws a subclass of
            // IllegalFormatException, which is caught below.
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    static String applyStyle(String text, TextStyle style) {
        // Null text becomes empty; empty text or no style returns the text unchanged.
        if (text == null || text.isEmpty() || style == null) {
            return text == null ? "" : text;
        }
        if (style == TextStyle.Upper) {
            return text.toUpperCase(Locale.getDefault());
        }
        if (style == TextStyle.Lower) {
            return text.toLowerCase(Locale.getDefault());
        }
        if (style == TextStyle.Sentence) {
            // Sentence case, in the default locale: "hELLO wORLD" becomes "Hello world".
            return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
        }
        if (style == TextStyle.Title) {
            // Title case raises only the first character and each one after whitespace, leaving
            // the rest as it is: "hello big wORLD" gives "Hello Big WORLD".
            StringBuilder sb = new StringBuilder(text.length());
            boolean start = true;
            for (char c : text.toCharArray()) {
                sb.append(start ? Character.toUpperCase(c) : c);
                start = Character.isWhitespace(c);
            }
            return sb.toString();
        }
        // Any other style leaves the text as it is.
        return text;
    }

    // action text

    public static void setActionName(Action action, String key) {
        // The name comes from the message table, so an absent key gives an empty name.
        action.putValue(Action.NAME, get(key));
    }

    /**
     * Aliases of setActionName; the two one-argument forms pass the empty key.
     */
    public static void setName(Action action, String key) { setActionName(action, key); }
    public static void bind(Action action, String key) { setActionName(action, key); }
    public static void bindLabel(Action action, String key) { setActionName(action, key); }
    public static void applyText(Action action, String key) { setActionName(action, key); }
    public static void setup(Action action, String key) { setActionName(action, key); }
    public static void applyText(Action action) { setActionName(action, ""); }
    public static void setup(Action action) { setActionName(action, ""); }

    /** Sets an action's icon (by name), text and tool tip; null leaves that part unset. */
    public static void setActionProperties(Action action, String iconName, String name, String toolTip) {
        if (iconName != null) {
            action.putValue(Action.SMALL_ICON, loadIcon(iconName));
        }
        if (name != null) {
            action.putValue(Action.NAME, name);
        }
        if (toolTip != null) {
            action.putValue(Action.SHORT_DESCRIPTION, toolTip);
        }
    }

    /**
     * Aliases of setActionProperties.
     */
    public static void setName(Action action, String iconName, String name, String toolTip) { setActionProperties(action, iconName, name, toolTip); }
    public static void setTextInfo(Action action, String iconName, String name, String toolTip) { setActionProperties(action, iconName, name, toolTip); }
    public static void setup(Action action, String iconName, String name, String toolTip) { setActionProperties(action, iconName, name, toolTip); }

    public static JButton createButton(Action action) {
        JButton button = new JButton(action);
        // With an icon the button draws only the icon; the name stays on the action.
        if (button.getIcon() != null) {
            button.setHideActionText(true);
        }
        return button;
    }

    /** An image from the class path; a missing image is a blank placeholder. */
    public static ImageIcon loadIcon(String name) {
        return Icons.image(name);
    }

    public static ImageIcon getIcon(String name) {
        return loadIcon(name);
    }

    // settings, from the system properties

    public static Properties getProperties() {
        // The JVM's live system properties object, so changes made through it change the settings
        // read below.
        return System.getProperties();
    }

    public static String lookupValue(String key) {
        // System.getProperty throws on a null or empty key, so both give null here instead.
        return key == null || key.isEmpty() ? null : System.getProperty(key);
    }

    public static String lookupMessage(String key) {
        return lookupValue(key);
    }

    public static boolean isDefined(String key) {
        return lookupValue(key) != null;
    }

    public static boolean isSet(String key, String value) {
        // Exact match only: a setting of " on" doesn't equal "on", and a null value never counts
        // as set.
        return value != null && value.equals(lookupValue(key));
    }

    public static Set<String> allKeys() {
        // A sorted copy, so later changes to the system properties don't show in it.
        return new TreeSet<>(System.getProperties().stringPropertyNames());
    }

    public static boolean getBoolean(String key, boolean fallback) {
        String v = lookupValue(key);
        // Only "true" in any letter case, after trimming, is true; a value such as "yes" gives
        // false, not the fallback.
        return v == null ? fallback : Boolean.parseBoolean(v.trim());
    }

    public static boolean getFlag(String key, boolean fallback) {
        return getBoolean(key, fallback);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public static int getInt(String key, int fallback) {
        String v = lookupValue(key);
        try {
            // Trims first, so " 12 " gives 12; a value such as "12x" gives the fallback.
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int getLimit(String key) {
        // -1 when the setting is unset or not a whole number.
        return getInt(key, -1);
    }

    /** A setting's value cut to {@code maxLength}; empty when unset. */
    public static String getString(String key, int maxLength) {
        String v = lookupValue(key);
        if (v == null) {
            return "";
        }
        // For example "abcdef" cut to 3 gives "abc". maxLength must not be negative, or substring
        // throws once the value is longer than it.
        return v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    public static Map<String, String> getRoles() {
        return roles;
    }

    public static Map<String, String> getSections() {
        return sections;
    }

    public static String getSourceNames() {
        // Joins the section values in insertion order with commas; with no sections the result is
        // empty text.
        return String.join(",", sections.values());
    }

    public static String getDatePattern() {
        return "yyyy-MM-dd";
    }

    public static char getDelimiter() {
        return ',';
    }

    public static int getBuildNumber() {
        // Major times 100 plus minor; for example, major 3 and minor 7 give 307.
        return Environment.getMajor() * 100 + Environment.getMinor();
    }

    public static int getVersionCode() {
        return getBuildNumber();
    }

    // directories

    public static File defaultDirectory() {
        // The process's working directory until prepareDirectory sets a base directory.
        return baseDir != null ? baseDir : new File(System.getProperty("user.dir"));
    }

    /** The input folder (the base directory) and the files in it. */
    static FileCatalog getCatalog() {
        File folder = defaultDirectory();
        java.util.List<CachedFile> files = new java.util.ArrayList<>();
        // listFiles returns null when the folder is not a readable directory, which leaves the
        // list empty. Its order is not defined, so neither are the indexes.
        File[] found = folder.listFiles(File::isFile);
        if (found != null) {
            for (File file : found) {
                // files.size() before the add numbers the entries 0, 1, 2 and so on.
                files.add(new CachedFile(files.size(), file, file.getName(), null));
            }
        }
        // The catalog always has exactly this one folder.
        return new FileCatalog(java.util.List.of(folder), files);
    }

    /**
     * Three names for defaultDirectory.
     */
    public static File getBaseDir() { return defaultDirectory(); }
    public static File getBaseDirectory() { return defaultDirectory(); }
    public static File getDataDir() { return defaultDirectory(); }

    public static File getHomeDir() {
        return new File(System.getProperty("user.home"));
    }

    public static String getDefaultValue() {
        return defaultDirectory().getPath();
    }

    public static String getDefaultName() {
        return defaultDirectory().getName();
    }

    public static String fallbackPath() {
        // Null while no base directory is set, unlike defaultDirectory; fallbackName behaves the
        // same way.
        return baseDir == null ? null : baseDir.getPath();
    }

    public static String fallbackName() {
        return baseDir == null ? null : baseDir.getName();
    }

    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        // Both slash kinds become the platform separator, so on a system using / the text a\b/c
        // becomes a/b/c.
        File f = new File(path.replace('\\', File.separatorChar).replace('/', File.separatorChar));
        if (!f.isAbsolute()) {
            // A relative path is resolved against defaultDirectory: with base /work, a/b gives
            // /work/a/b.
            f = new File(defaultDirectory(), f.getPath());
        }
        return f.getAbsolutePath();
    }

    /** Makes {@code dir} the base directory; tells on the given screen when it can't be written to. */
    public static void prepareDirectory(File dir, GraphicsConfiguration gc) {
        // && binds tighter than ||, so the warning shows when a missing folder can't be created or
        // when the folder isn't writable.
        if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
            JOptionPane.showMessageDialog(frameOf(gc), dir.getPath(), "", JOptionPane.WARNING_MESSAGE);
        }
        // The base directory is set even after the warning, so later paths point at it anyway.
        baseDir = dir;
    }

    // frames and dialog owners on a given screen

    public static JFrame createFrame(String title, GraphicsConfiguration gc) {
        // A null screen gives a frame on the default screen at the default spot.
        JFrame frame = gc == null ? new JFrame(title) : new JFrame(title, gc);
        if (gc != null) {
            Rectangle b = gc.getBounds();
            // Places the frame a quarter of the way in from the screen's top left: bounds (1920,
            // 0, 1920, 1080) give (2400, 270).
            frame.setLocation(b.x + b.width / 4, b.y + b.height / 4);
        }
        return frame;
    }

    public static JFrame createFrame(GraphicsConfiguration gc) {
        return createFrame("", gc);
    }

    /** An invisible frame in the middle of the screen of {@code gc}, to own dialogs shown there (one a screen). */
    public static synchronized JFrame frameOf(GraphicsConfiguration gc) {
        // synchronized guards the shared map, so two threads asking for one screen get the same
        // frame.
        JFrame frame = owners.get(gc);
        if (frame == null) {
            frame = createFrame(gc);
            if (gc != null) {
                Rectangle b = gc.getBounds();
                // Moves the owner to the screen's middle, replacing the quarter position
                // createFrame set: bounds (0, 0, 1920, 1080) give (960, 540).
                frame.setLocation(b.x + b.width / 2, b.y + b.height / 2);
            }
            // Kept for the rest of the run; nothing here removes or disposes an owner.
            owners.put(gc, frame);
        }
        return frame;
    }

    /**
     * All ten forward to frameOf.
     */
    public static JFrame frameFor(GraphicsConfiguration gc) { return frameOf(gc); }
    public static JFrame getFrame(GraphicsConfiguration gc) { return frameOf(gc); }
    public static JFrame getParentFrame(GraphicsConfiguration gc) { return frameOf(gc); }
    public static JFrame keyOf(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component componentOf(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component componentFor(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component dialogOwner(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component dialogParent(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component getParentComponent(GraphicsConfiguration gc) { return frameOf(gc); }
    public static Component parentOn(GraphicsConfiguration gc) { return frameOf(gc); }

    /** The screen a mouse event happened on, for the dialogs it opens. */
    public static GraphicsConfiguration fromEvent(MouseEvent event) {
        // A null event, or one without a component, gives null, which frameOf treats as its own
        // screen key.
        Component c = event == null ? null : event.getComponent();
        return c == null ? null : c.getGraphicsConfiguration();
    }

    /**
     * Three names for fromEvent.
     */
    public static GraphicsConfiguration describe(MouseEvent event) { return fromEvent(event); }
    public static GraphicsConfiguration describeEvent(MouseEvent event) { return fromEvent(event); }
    public static GraphicsConfiguration eventText(MouseEvent event) { return fromEvent(event); }

    // shared counters

    public static int getCount() { return count; }
    /**
     * Three plain static ints. count backs getCount, getCount2, flagCount, getFlagCount, getFlag,
     * getMode, getCode, getLevel and getState. counter backs getCounter, pendingCount,
     * countUnflagged and the three debug getters, and written backs readCount and writeCount.
     */
    public static void setCount(int n) { count = n; }
    public static int getCounter() { return counter; }
    public static void setCounter(int n) { counter = n; }
    public static int readCount() { return written; }
    public static void writeCount(int n) { written = n; }
    public static int getCount2() { return count; }
    public static int pendingCount() { return counter; }
    public static int flagCount() { return count; }
    public static int getFlagCount() { return count; }
    public static int countUnflagged() { return counter; }
    public static int getFlag() { return count; }
    public static int getMode() { return count; }
    public static int getCode() { return count; }
    public static int getLevel() { return count; }
    public static int getState() { return count; }
    public static int getDebugLevel() { return counter; }
    public static int debugLevel() { return getDebugLevel(); }
    public static int getDebugFlag() { return getDebugLevel(); }
    /**
     * getHelpers always returns null.
     */
    public static Messages[] getHelpers() { return null; }
}
