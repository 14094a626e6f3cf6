package app.ui;

/** The cell texts of one row of a summary report. */
class CellValues {
    private final String[] cells;

    CellValues(String[] cells) {
        this.cells = cells;
    }

    static String valueAt(CellValues values, int index) {
        // A null row or an index out of range gives "", so callers need no bounds check.
        return values == null || index < 0 || index >= values.cells.length ? "" : values.cells[index];
    }
}
