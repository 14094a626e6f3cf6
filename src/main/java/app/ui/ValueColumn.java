package app.ui;

/** Extra value column of an item table; items keep one value per column and group. */
final class ValueColumn {
    final int index;
    final String name;

    ValueColumn(int index, String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public String toString() {
        // Lists and combo boxes holding columns show this name.
        return name;
    }
}
