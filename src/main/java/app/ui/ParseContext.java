/*
 * Holds a stack of ContextFrame objects, with a root frame pushed on construction. enter and exit
 * push and pop frames, put and lookup act on the top frame only, and the static marker is shared
 * by every instance.
 */
package app.ui;

import java.util.Stack;

public class ParseContext {
    private Stack<ContextFrame> frames;

    static {
        if (getMarker() == null) {
            setMarker(new int[1]);
        }
    }

    ParseContext() {
        frames = new Stack<>();
        frames.push(new ContextFrame(this));
    }

    @Override
    public String toString() {
        return currentPath();
    }

    public void enter(String name) {
        ContextFrame parent = frames.peek();
        frames.push(new ContextFrame(this, parent, name));
    }

    public void put(String key, Object value) {
        frames.peek().attributes.put(key, value);
    }

    /**
     * Returns def both when the key is absent and when it maps to null.
     */
    public Object lookup(String key, Object def) {
        Object val = frames.peek().attributes.get(key);
        return val == null ? def : val;
    }

    /**
     * The cast throws if a value that is not a String was put under this key.
     */
    public String lookupString(String key, String def) {
        return (String) lookup(key, def);
    }

    public String currentPath() {
        return frames.peek().path;
    }

    public String currentName() {
        return frames.peek().name;
    }

    public void exit() {
        frames.pop();
    }

    /**
     * Any exception is turned into null, for example when the value is null and a class is given.
     */
    public Object valueAs(Class cls) {
        try {
            ContextFrame frame = frames.peek();
            if (cls != null && !cls.isAssignableFrom(frame.value.getClass())) {
                return null;
            }
            return frame.value;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void setMarker(int[] marker) {
        ParseContext.marker = marker;
    }

    public static int[] getMarker() {
        return marker;
    }

    private static int[] marker;
}
