package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The default rule every category starts from, its key names, and the lock and read tags. */
public class Defaults {
    public static final Rule defaultRule = new Rule("", null);
    public static final Rule lockedTags = new Rule("", null);
    public static final Rule readableTags = new Rule("", null);
    public static final Defaults current = new Defaults();

    public String getDefaultKey() {
        return defaultRule.getDefaultValue();
    }

    /** The key names a rule's text lists, separated by commas or blanks. */
    public static List<String> keysOf(Rule rule) {
        return splitNames(rule.getKey());
    }

    public static List<String> names() {
        return keysOf(defaultRule);
    }

    public static List<String> splitNames(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) {
            for (String s : text.split("[,\\s]+")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
