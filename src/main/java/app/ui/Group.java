package app.ui;

import java.util.HashMap;
import java.util.Map;

/** One group of rows read from a relations table: its file, its kind and its named attributes. */
public class Group {
    private final String key;
    private final String kind;
    /**
     * One value per name: setting a name again replaces the value, and an unknown name reads as
     * null.
     */
    private final Map<String, String> attributes = new HashMap<>();

    public Group(String key, String kind) {
        this.key = key;
        this.kind = kind;
    }

    public String getKey() {
        return key;
    }

    public String getKind() {
        return kind;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
