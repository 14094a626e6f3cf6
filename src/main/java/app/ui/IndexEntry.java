/*
 * Holds one sheet row's cells in the order they were added and answers lookups by column.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** One row of an index sheet: its cells in column order, empty cells null. */
public class IndexEntry {

    /**
     * Row number given at construction; the owner argument is not kept.
     */
    private final int index;
    private final List<ParsedValue> cells = new ArrayList<>();

    public IndexEntry(Index owner, int index) {
        this.index = index;
    }

    public void add(ParsedValue value) {
        cells.add(value);
    }

    public int getIndex() {
        return index;
    }

    public int size() {
        return cells.size();
    }

    public int getCellCount() {
        return cells.size();
    }

    public int columnCount() {
        return cells.size();
    }

    public ParsedValue getCell(int column) {
        // Columns past the last added cell read as null; a negative column throws from the list.
        return column < cells.size() ? cells.get(column) : null;
    }

    public String getString(int column) {
        ParsedValue value = getCell(column);
        return value == null ? null : value.getText();
    }

    public String cell(int column) {
        return getString(column);
    }
}
