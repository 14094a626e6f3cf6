/*
 * Maps header clicks to model columns and keeps one sort column and direction in static fields.
 * All item tables share them.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** Column lookup and the shared sort order of the item tables. */
final class TableUtil {

    /**
     * -1 means no column is sorted yet.
     */
    private static int sortColumn = -1;
    private static boolean ascending = true;

    private TableUtil() {
    }

    static int columnAt(JTableHeader header, TableColumnModel columns, MouseEvent event) {
        int viewIndex = columns.getColumnIndexAtX(event.getX());
        if (viewIndex < 0) {
            return -1;
        }
        // Without a table, the column's own model index is used instead of the table's
        // view-to-model conversion.
        return header.getTable() != null
                ? header.getTable().convertColumnIndexToModel(viewIndex)
                : columns.getColumn(viewIndex).getModelIndex();
    }

    /**
     * Clicking column 2 twice gives ascending and then descending; clicking column 4 next resets
     * to ascending on 4.
     */
    static void toggleOrdering(int column) {
        if (column == sortColumn) {
            ascending = !ascending;
        } else {
            sortColumn = column;
            ascending = true;
        }
    }

    static int getSortColumn() {
        return sortColumn;
    }

    static boolean isAscending() {
        return ascending;
    }
}
