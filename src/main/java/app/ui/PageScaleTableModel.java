/*
 * A single-row table model for the edit dialog, with one column per page taken from the item's
 * event bus. Each cell shows the item's label for that page.
 */
package app.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The edit dialog's value table: one row, the item's scale for each page column. */
class PageScaleTableModel extends AbstractTableModel {
    private final PrimaryKey key;
    private final List<Page> pages;

    PageScaleTableModel(PrimaryKey key) {
        this.key = key;
        // The page list is read once, so the column count reflects the pages present when the
        // model was built.
        this.pages = key.getContext().getEventBus().getPages();
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return pages.size();
    }

    @Override
    public String getColumnName(int column) {
        return pages.get(column).getName();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The row index is ignored because the table always has exactly one row.
        return key.getLabel(pages.get(column));
    }
}
