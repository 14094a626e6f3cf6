/*
 * Groups FileEntry objects under names, kept as two parallel lists where the group at index i of
 * entries belongs to the name at index i of names, so both lists always grow together. Lookups
 * scan names linearly with indexOf.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * File entries grouped by name, in insertion order.
 */
class EntryIndex2 {

    private final List<String> names = new ArrayList<>();
    private final List<List<FileEntry>> entries = new ArrayList<>();

    private EntryIndex2() {}

    public int size() {
        return names.size();
    }

    public List<String> names() {
        return names;
    }

    public List<FileEntry> getEntries(String name) {
        int pos = names.indexOf(name);
        if (pos < 0)
            return null;
        return entries.get(pos);
    }

    /**
     * The group is created the first time a name is seen, so each name appears once and later
     * entries join its existing group.
     */
    public void addEntry(String name, FileEntry entry) {
        int pos = names.indexOf(name);
        List<FileEntry> reports;
        if (pos < 0) {
            names.add(name);
            reports = new ArrayList<>();
            entries.add(reports);
        } else {
            reports = entries.get(pos);
        }
        reports.add(entry);
    }
}
