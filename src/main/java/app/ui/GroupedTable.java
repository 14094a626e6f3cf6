package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rows of (file, group, key, value) gathered into groups, in the order first seen. */
public class GroupedTable {
    private final Map<List<String>, Group> groups = new LinkedHashMap<>();

    public void put2(String file, String group, String key, String value) {
        // A List compares by its elements, so the same file and group pair always finds the same
        // Group.
        List<String> id = new ArrayList<>(2);
        id.add(file);
        id.add(group);
        groups.computeIfAbsent(id, k -> new Group(file, group)).setAttribute(key, value);
    }

    /**
     * A live view in first-seen order, not a copy.
     */
    public Collection<Group> getGroups() {
        return groups.values();
    }
}
