package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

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
    public static Set<String> keysOf(Rule rule) {
        return splitNames(rule.getKey());
    }

    public static Set<String> names() {
        return keysOf(defaultRule);
    }

    public static Set<String> splitNames(String text) {
        Set<String> out = new LinkedHashSet<>();
        if (text != null) {
            // A run of commas and whitespace counts as one separator; for example, "a, b  c,,a"
            // gives [a, b, c], with each name kept once in first-seen order.
            for (String s : text.split("[,\\s]+")) {
                // Text that starts with a separator yields an empty first piece from split, which
                // is skipped.
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
