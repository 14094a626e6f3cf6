package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Column type names of a database kind that differ from the generic ones, by generic name (the kinds' names are hidden: none is known, the generic names stand). */
public class TypeMappings {

    public static Map<String, String> getMappings(String dbType) {
        // A new empty map for every dbType, null included.
        return new HashMap<>();
    }
}
