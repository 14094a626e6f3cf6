package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which page columns a table shows: the checked ones while the filter is enabled, else all. */
public class ColumnFilter {
    private final List<Page> pages = new ArrayList<>();
    private final Set<Page> checked = new LinkedHashSet<>();
    private boolean enabled;

    public ColumnFilter(Project context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<Page> items) {
        pages.clear();
        pages.addAll(items);
        // Drops checks of pages no longer listed, so checked stays a subset of pages.
        checked.retainAll(pages);
    }

    public List<Page> getPages() {
        return pages;
    }

    /**
     * The live set, so changes made through it change the filter.
     */
    public Collection<Page> getChecked() {
        return checked;
    }

    public void setChecked(Page page, boolean on) {
        if (on) {
            checked.add(page);
        } else {
            checked.remove(page);
        }
    }

    /** Checks every page when none is checked, so a new filter shows all columns. */
    public void apply() {
        if (checked.isEmpty()) {
            checked.addAll(pages);
        }
    }

    public boolean accepts(Page page) {
        // A disabled filter accepts every page, checked or not.
        return !enabled || checked.contains(page);
    }
}
