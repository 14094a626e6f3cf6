/*
 * Walks an Index level by level from 0 up to maxDepth - 1. Each step yields one IndexEntry filled
 * with that level's values in cell order, using the Index's shared counts and entries maps.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator<IndexEntry> {
    final Index owner;
    private int index;

    EntryIterator(Index index) {
        this.owner = index;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < Index.getMaxDepth(owner);
    }

    @Override
    public IndexEntry next() {
        // The cursor is advanced first, so index - 1 is the level being built. A call past the end
        // returns null rather than throwing NoSuchElementException.
        index++;
        if (index > Index.getMaxDepth(owner)) {
            return null;
        }
        IndexEntry indexEntry = new IndexEntry(owner, index - 1);
        // A level with no count gives an empty entry. Holes below the count add null: with count 3
        // and values only at cells 0 and 2, the entry gets v0, null, v2.
        if (Index.getCounts(owner).get(index - 1) != null) {
            int count = (Integer) Index.getCounts(owner).get(index - 1);
            Map<Integer, ParsedValue> map = (Map) Index.getEntries(owner).get(index - 1);
            for (int i = 0; i < count; i++) {
                ParsedValue parsedValue = map.get(i);
                indexEntry.add(parsedValue);
            }
        }
        return indexEntry;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
