/*
 * Handles mouse presses on a ListTablePanel's table, selecting rows when the press lands in model
 * column 0. A plain click makes the pressed row the only selected row and records it as the
 * anchor. A shift-click copies the anchor row's selection state onto the rows between the anchor
 * and the pressed row. mousePressed stores the event and row in fields for toggleSelection to
 * read, and the table model is told to refresh after each change.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler4 extends MouseAdapter {

    private MouseEvent lastEvent;
    private int row;
    /**
     * Stays -1 until the first plain click in the select column.
     */
    private int anchorRow = -1;
    final ListTablePanel view;

    private RowSelectionHandler4(ListTablePanel view) {
        this.view = view;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        lastEvent = event;

        Point point = event.getPoint();
        row = ListTablePanel.tableOf(view).rowAtPoint(point);
        // rowAtPoint returns -1 when the press is outside every row, so the press is ignored.
        if (row < 0) {
            return;
        }
        int col = ListTablePanel.tableOf(view).columnAtPoint(point);
        // Converting to the model index keeps this check on the select column even after the
        // columns are reordered.
        if (ListTablePanel.tableOf(view).convertColumnIndexToModel(col) == 0) {
            toggleSelection();
        }
    }

    private void toggleSelection() {
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // extend from the anchor row using the anchor's selection state
            boolean selectToggle = ListTablePanel.modelOf(view).isRowSelected(anchorRow);

            if (row < anchorRow) {
                for (int i = row; i < anchorRow; i++) {
                    applySelection(i, selectToggle);
                }
            }

            // Example: anchor 2, shift-click on 5 sets rows 5, 4 and 3; the anchor row itself is
            // never changed, and the pressed row always is.
            if (anchorRow < row) {
                for (int i = row; i > anchorRow; i--) {
                    applySelection(i, selectToggle);
                }
            }
        } else {
            ListTablePanel.modelOf(view).selectOnly(row);
            anchorRow = row;
        }
        ListTablePanel.modelOf(view).fireTableDataChanged();
    }

    private void applySelection(int r, boolean select) {
        if (select) {
            ListTablePanel.modelOf(view).setRowSelected(r, select);
        } else {
            ListTablePanel.modelOf(view).deselectRow(r);
        }
    }

    RowSelectionHandler4(ListTablePanel view, ConstructorMarker access) {
        this(view);
    }
}
