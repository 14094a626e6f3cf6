package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named level (context, range, kind) with its rank and value. Levels are made once per name through
 * {@link #of(String)} and found again by name or index.
 */
public class Context implements Comparable<Context> {

    /**
     * Both registries hold the same levels; a level's index is its position in byIndex. Guarded by
     * the class lock.
     */
    private static final Map<String, Context> byName = new LinkedHashMap<>();
    private static final List<Context> byIndex = new ArrayList<>();

    /**
     * EMPTY and LAST are not registered, so of, parse and fromInt never return them.
     */
    public static final Context EMPTY = new Context("", -1, 0.0);
    public static final Context DEFAULT = EMPTY;
    public static final Context LAST = new Context("", Integer.MAX_VALUE, Double.MAX_VALUE);

    private final String name;
    private final int index;
    private final double value;
    private String description;
    /**
     * Levels are shared per name, so enabling one affects every user of that name.
     */
    private boolean enabled = true;

    protected Context(String name, int index, double value) {
        this.name = name;
        this.index = index;
        this.value = value;
        this.description = name;
    }

    /** The level named {@code text}, made and registered on first use; a number gives its value. */
    public static synchronized Context of(String text) {
        // Names are trimmed. If of("3") registers the first level, it gets index 0 and value 3.0.
        // A following of("high") gets index 1 and value 1.0, its own index.
        String key = text.trim();
        Context c = byName.get(key);
        if (c == null) {
            double value;
            try {
                value = Double.parseDouble(key);
            } catch (NumberFormatException e) {
                value = byIndex.size();
            }
            c = new Context(key, byIndex.size(), value);
            byName.put(key, c);
            byIndex.add(c);
        }
        return c;
    }

    /** The level named {@code text}, or null when there is none. */
    public static synchronized Context parse(String text) {
        // Only looks up; unlike of it never registers a level.
        return text == null ? null : byName.get(text.trim());
    }

    public static Context fromString(String text) {
        // Null-safe form of of, which would fail on null.
        return text == null ? null : of(text);
    }

    public static synchronized Context fromInt(int index) {
        return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null;
    }

    /** The wider of two levels; either may be null. */
    public static Context merge(Context a, Context b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // The greater value wins; on a tie a is kept.
        return a.value >= b.value ? a : b;
    }

    public static Context combine(Context a, Context b) {
        return merge(a, b);
    }

    public String getName() { return name; }
    public String getLabel() { return name; }
    public String getText() { return name; }
    public int getIndex() { return index; }
    public int getRank() { return index; }
    public double getValue() { return value; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isIncluded() { return enabled; }
    public boolean isShown() { return enabled; }

    @Override
    public int compareTo(Context o) {
        // Orders by index, that is registration order, not by value, so it can disagree with
        // merge.
        return Integer.compare(index, o.index);
    }

    @Override
    public String toString() {
        return name;
    }
}
