package app.ui;

import java.util.Collections;
import java.util.List;

/** The rows a tree showed at one moment, in order. */
final class SelectionSnapshot {
    final List<NodeRef> rows;

    SelectionSnapshot(List<NodeRef> rows) {
        // A read-only view; changes to the passed list still show through it.
        this.rows = Collections.unmodifiableList(rows);
    }
}
