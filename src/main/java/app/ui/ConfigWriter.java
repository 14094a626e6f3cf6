package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The configured properties of an application context; ALWAYS and NEVER are the fixed answers of a default setting. */
public class ConfigWriter {
    /**
     * Fixed answers of a default setting; the stored values themselves are kept as text.
     */
    public static final int ALWAYS = 1;
    public static final int NEVER = 2;

    /**
     * Keeps entries in the order first put; putting a name again replaces its value in place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String name, String value) {
        values.put(name, value);
    }
}
