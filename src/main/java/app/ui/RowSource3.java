/*
 * Keeps a fixed array of column nodes, a fallback filter and a start page that is never null.
 * getItems copies the non-null columns into a new list. update resets the Node2 items of a given
 * collection, and dismiss resets every non-null column whatever page it is passed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The items an analysis view shows, with the filter they were chosen by and the page to start on. */
class RowSource3 {

    private final Project context;
    private final Node2[] columns;
    private final FilterSpec fallback;
    private Page start = Page.EMPTY;

    RowSource3(Project context, Node2[] columns, FilterSpec fallback) {
        this.context = context;
        // A null array becomes an empty one, so the loops below need no null check on it.
        this.columns = columns == null ? new Node2[0] : columns;
        this.fallback = fallback;
    }

    Node2[] getColumns() {
        return columns;
    }

    FilterSpec getFallback() {
        return fallback;
    }

    void setStart(Page start) {
        // Null is mapped to Page.EMPTY, so getStart never returns null.
        this.start = start == null ? Page.EMPTY : start;
    }

    Page getStart() {
        return start;
    }

    List<Node2> getItems() {
        List<Node2> items = new ArrayList<>(columns.length);
        for (Node2 item : columns) {
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    void update(Collection<?> items) {
        // Items that are not Node2 are skipped.
        for (Object item : items) {
            if (item instanceof Node2) {
                ((Node2) item).reset();
            }
        }
    }

    void dismiss(Page page) {
        for (Node2 item : columns) {
            if (item != null) {
                item.reset();
            }
        }
    }
}
