package app.ui;

/** The cell texts of one row of a gap report. */
class Style2 {
    private final String[] cells;

    Style2(String[] cells) {
        this.cells = cells;
    }

    static String valueAt(Style2 style, int index) {
        // A null row or out-of-range index yields an empty string, never an exception.
        return style == null || index < 0 || index >= style.cells.length ? "" : style.cells[index];
    }
}
