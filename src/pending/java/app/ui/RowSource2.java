package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The project's list of keyed rows, read by row number. */
class RowSource2 {
    private final Project project;
    private final List<PrimaryKey> items = new ArrayList<>();

    RowSource2(Project project) {
        this.project = project;
    }

    List<PrimaryKey> getItems() {
        return items;
    }

    PrimaryKey getKey(int row) {
        return items.get(row);
    }

    int getRowCount() {
        return items.size();
    }
}
