package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The files a project was loaded from, as recorded with it. */
public class Manifest {
    private final List<ImportSource> entries;

    public Manifest(List<ImportSource> entries) {
        // Copied, so later changes to the caller's list don't reach this one. getEntries hands out
        // this copy itself.
        this.entries = new ArrayList<>(entries);
    }

    public List<ImportSource> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public String toString() {
        return String.valueOf(entries.size());
    }
}
