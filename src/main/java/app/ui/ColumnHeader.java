/*
 * Collects the column names of a chart header in two parallel lists, a short name and a long name
 * per column, so index i in one list always matches index i in the other.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Titled list of the columns of a chart; each row of values holds one value a column. */
class ColumnHeader {
    private final String title;
    private final List<String> names = new ArrayList<>();
    private final List<String> longNames = new ArrayList<>();

    ColumnHeader(String title) {
        this.title = title;
    }

    void add(String name) {
        add(name, name);
    }

    /**
     * Both lists grow together here, which keeps getName and getLongName aligned; the one-argument
     * forms pass the name as its own long name.
     */
    void add(String name, String longName) {
        names.add(name);
        longNames.add(longName);
    }

    void addLabel(String name) {
        add(name);
    }

    void addColumn(String name) {
        add(name);
    }

    int build() {
        return names.size();
    }

    int snapshot() {
        return names.size();
    }

    int getColumns() {
        return names.size();
    }

    int size() {
        return names.size();
    }

    int getCount() {
        return names.size();
    }

    String getTitle() {
        return title;
    }

    String getName(int i) {
        return names.get(i);
    }

    String getLongName(int i) {
        return longNames.get(i);
    }
}
