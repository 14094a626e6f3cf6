package app.ui;

/** The cell texts of one summary report row. */
class CellValues {
    private final String[] cells;

    CellValues(String... cells) {
        this.cells = cells;
    }

    static String valueAt(CellValues values, int index) {
        return index < values.cells.length ? values.cells[index] : "";
    }
}
