/*
 * Gives distinct strings 1-based indices in insertion order. For example, adding "a", then "b",
 * then "a" again returns 1, 2 and 1. getEntry maps an index back to its string and returns "" for
 * any index out of range, including 0. Lookup is a linear indexOf scan.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class StringIndexTable {

    private List<String> entries = new ArrayList<String>();

    public int addOrFind(String value) {
        int index = entries.indexOf(value);
        if (index >= 0) {
            return 1 + index;
        }

        entries.add(value);
        return entries.size();
    }

    public int size() {
        return entries.size();
    }

    public String getEntry(int lookup) {
        try {
            return entries.get(lookup - 1);
        } catch (Exception e) {
            return "";
        }
    }

}
