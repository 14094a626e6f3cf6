package app.ui;

/** The cell texts of one gap report row. */
class Style2 {
    private final String[] cells;

    Style2(String... cells) {
        this.cells = cells;
    }

    static String valueAt(Style2 style, int index) {
        return index < style.cells.length ? style.cells[index] : "";
    }
}
