/*
 * Holds three lists (row bindings, chain nodes, edge bindings) that start empty. Package classes
 * reach them through the static accessors, which hand back the live lists, so edits show up in the
 * collector itself.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class EntryCollector {
    private final ArrayList<RowBinding> layoutEntries = new ArrayList<RowBinding>();
    private final List<ChainNode> spreadItems = new ArrayList<ChainNode>();
    private final List<EdgeBinding> discountItems = new ArrayList<EdgeBinding>();

    static ArrayList layoutEntriesOf(EntryCollector e) {
        return e.layoutEntries;
    }

    static List spreadItemsOf(EntryCollector e) {
        return e.spreadItems;
    }

    static List discountItemsOf(EntryCollector e) {
        return e.discountItems;
    }

    private EntryCollector() {
    }

    /**
     * The placeholder argument is never read; it only selects this package-visible constructor
     * over the private one.
     */
    EntryCollector(LegPlaceholder placeholder) {
        this();
    }
}
