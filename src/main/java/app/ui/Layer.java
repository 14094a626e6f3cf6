package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named layer of the model; layers are known by name once read or parsed. Its caption, like the other labels, is empty. */
final class Layer {

    /**
     * There is one instance per trimmed name, so layers can be compared by identity. The linked
     * map makes values() return layers in the order first parsed.
     */
    private static final Map<String, Layer> KNOWN = new LinkedHashMap<>();

    private final String name;

    private Layer(String name) {
        this.name = name;
    }

    /**
     * Synchronized because KNOWN is shared by all callers.
     */
    static synchronized Layer parse(String name) {
        // Surrounding spaces are ignored, and null is read as an empty name.
        String key = name == null ? "" : name.trim();
        return KNOWN.computeIfAbsent(key, Layer::new);
    }

    static synchronized Layer[] values() {
        return KNOWN.values().toArray(new Layer[0]);
    }

    static String label() {
        return "";
    }

    String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
