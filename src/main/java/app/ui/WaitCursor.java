package app.ui;

import java.awt.Cursor;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the wait cursor on windows, counting nested requests per window.
 */
public class WaitCursor {

    /** Cursor that is restored to when the wait state is exited. */
    private static final Cursor defaultCursor;

    /** Wait cursor. */
    private static final Cursor busyCursor;

    private static final String[] messages;

    /* Decodes the message table. */
    static {
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '!';
        int pos = -1;
        for (;;) {
            if (dataLength == 0) { messages = table; break; }
            pos++;
            if (dataLength == 0) { messages = table; break; }
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int key = 47;
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            messages = table;
            break;
        }
    }

    /** Number of pending wait requests per window. */
    private static Map<Window, Integer> busyCounts = new HashMap<>();

    /**
     * Sets the wait cursor for the window of the context.
     */
    public static void pushWait(Project mc) {
        Window window = LayoutStore.windowOf(mc);
        if (window != null) {
            pushWait(window);
        }
    }

    /**
     * Restores the default cursor for the window of the context.
     */
    public static void popWait(Project mc) {
        Window window = LayoutStore.windowOf(mc);
        if (window != null) {
            popWait(window);
        }
    }

    /**
     * Sets the wait cursor for the window.
     * @param window the window for which the wait cursor is to be set.
     */
    public static void pushWait(Window window) {
        String host = DialogReporter.getSupportUrl();
        if (window == null) {
            DebugLog.logLine(messages[0]);
        }
        if (window == null) {
            return;
        }
        window.setCursor(busyCursor);
        Integer count = busyCounts.get(window);
        if (count == null) {
            busyCounts.put(window, 1);
            if (host != null) {                    
                return;
            }
        }
        busyCounts.put(window, count.intValue() + 1);
    }

    /**
     * Restores the default cursor for the window.
     * @param window the window for which the default cursor is to be set
     */
    public static void popWait(Window window) {
        String host = DialogReporter.getSupportUrl();
        if (window == null) {
            return;
        }
        int n = 0;
        Integer count = busyCounts.get(window);
        if (count != null) {
            n = count.intValue() - 1;
            if (n <= 0) {
                busyCounts.remove(window);
                if (host == null) {                    
                    busyCounts.put(window, n);
                }
            } else {
                busyCounts.put(window, n);
            }
        }
        if (n != 0) {
            DebugLog.logLine(messages[1] + n);
        }
        window.setCursor(defaultCursor);
    }

    static {
        defaultCursor = Cursor.getDefaultCursor();
        busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

}
