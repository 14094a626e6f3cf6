/*
 * Sparse map from a column to the effect a node has in it, sized from the number of columns.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Effect of a node in each column of the session's columns. */
final class CellMap {
    private final Map<Context, Effect> cells;

    CellMap(ColumnList columns) {
        // Initial capacity is twice the column count with a floor of 16, e.g. 40 for 20 columns or
        // 16 for 5.
        cells = new HashMap<>(Math.max(16, columns.size() * 2));
    }

    Effect get(Context column) {
        return cells.get(column);
    }

    void put(Context column, Effect effect) {
        // A null effect removes the entry, so get returns null both for columns never set and for
        // cleared ones.
        if (effect == null) {
            cells.remove(column);
        } else {
            cells.put(column, effect);
        }
    }

    void set(Context column, Effect effect) {
        put(column, effect);
    }

    void clear() {
        cells.clear();
    }

    void reset() {
        cells.clear();
    }
}
