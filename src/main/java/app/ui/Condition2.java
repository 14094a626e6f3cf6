/*
 * Parses one condition word of a rule line into three level flags, a set of tag labels and a
 * minimum level, which RuleSet2.matches later checks against a model's category. A word equal,
 * ignoring case, to one of three keywords sets only the basic, media or advanced flag and returns
 * at once. Any other word is split, its first part adds tag labels and its second part chooses the
 * minimum level.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

class Condition2 {

    boolean basic;
    boolean media;
    Set<String> tags = new HashSet<>();
    int minLevel;

    boolean advanced;

    static Condition2 parse(String condition) {
        Condition2 row = new Condition2();

        if (condition.equalsIgnoreCase(labels[1])) {
            row.basic = true;
            return row;
        }
        if (condition.equalsIgnoreCase(labels[5])) {
            row.media = true;
            return row;
        }
        if (condition.equalsIgnoreCase(labels[3])) {
            row.advanced = true;
            return row;
        }

        String[] vars = condition.split("");

        if (vars[0].contains(""))
            row.tags.add(labels[4]);
        if (vars[0].contains(""))
            row.tags.add(labels[7]);
        if (vars[0].contains(""))
            row.tags.add(labels[6]);
        if (vars[0].contains(""))
            row.tags.add(labels[2]);
        if (vars[0].contains(""))
            row.tags.add(labels[0]);

        // Later checks overwrite earlier ones, so the last match wins; with no match minLevel
        // stays 0, which any score level of zero or more reaches.
        if (vars[1].equalsIgnoreCase(""))
            row.minLevel = 1;
        if (vars[1].equalsIgnoreCase(""))
            row.minLevel = 4;
        if (vars[1].equalsIgnoreCase(""))
            row.minLevel = 7;

        return row;
    }

    private static final String[] labels = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };
}
