/*
 * Static readers that pull parts of an analysis entry. Each one returns null for any entry that is
 * not a Node2, so callers can pass arbitrary tree objects.
 */
package app.ui;

/** Reads the parts of a result entry (a node of the analysis) at a page. */
public class ResultReader {
    /**
     * Reads the entry's kind; the page-based readers below take the page the value is resolved
     * for.
     */
    public static ModelNode readKey(Object entry) {
        return entry instanceof Node2 ? ((Node2) entry).getKind() : null;
    }

    public static Category readType(Object entry) {
        return entry instanceof Node2 ? ((Node2) entry).getRole() : null;
    }

    public static Measure2 readValue(Object entry, Page page) {
        return entry instanceof Node2 ? ((Node2) entry).resolverFor(page) : null;
    }

    public static ColorRange readCount(Object entry, Page page) {
        return entry instanceof Node2 ? ((Node2) entry).layoutFor(page) : null;
    }

    public static Measure2 readSum(Object entry, Page page) {
        return entry instanceof Node2 ? ((Node2) entry).viewFor(page) : null;
    }
}
