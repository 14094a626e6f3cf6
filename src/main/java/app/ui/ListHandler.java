/*
 * Keeps its own copy of the given entries under the section taken from the helper, hands out fresh
 * copies of them, and formats each entry with String.valueOf.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** List handler over the entries its section names, each shown by its text. */
class ListHandler extends TagHandler {
    private final List<Object> entries = new ArrayList<>();

    ListHandler(ColorWriterHelper helper, List<?> entries) {
        super(helper.getSection());
        // A null entries list leaves the handler empty, so priority, which counts the entries, is
        // zero.
        if (entries != null) {
            this.entries.addAll(entries);
        }
    }

    @Override
    List getEntries() {
        return new ArrayList<>(entries);
    }

    @Override
    String describe() {
        return getName();
    }

    @Override
    int priority() {
        return entries.size();
    }

    @Override
    String format(Object value) {
        return String.valueOf(value);
    }
}
