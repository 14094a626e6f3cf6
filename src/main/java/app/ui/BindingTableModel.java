/*
 * Presents a FileTableModel's rows as Binding2 entries for one page, with helpers to read, check
 * and uncheck rows and to switch the column mode. Row and selection state stay in the superclass,
 * and every method here delegates to it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/** The bindings an item table panel shows for one page, with their checked rows. */
class BindingTableModel extends FileTableModel {

    static final String[] tooltips = new String[0];

    private final Page page;

    BindingTableModel(Project context, Page page, ItemSelector selector) {
        super(context, selector);
        // A null page becomes Page.EMPTY, so getCurrentPage does not return null.
        this.page = page == null ? Page.EMPTY : page;
    }

    Page getCurrentPage() {
        return page;
    }

    Collection<Binding2> getBindings() {
        return getRowList();
    }

    Binding2 getBinding(int row) {
        return getEntry(row);
    }

    ArrayList<Binding2> bindingsFor(boolean selectedOnly) {
        return selectedOnly ? filterBySelected(true) : new ArrayList<>(getRowList());
    }

    void setRowSelected(int row, boolean selected) {
        setSelected(row, selected);
    }

    void selectOnly(int row) {
        // Every row is unchecked first, so the given row ends as the only checked row.
        reset();
        setSelected(row, true);
    }

    void reset() {
        for (int row = 0; row < getRowCount(); row++) {
            deselect(row);
        }
    }

    void sortBy(int column) {
        setMode(column);
        fireTableDataChanged();
    }
}
