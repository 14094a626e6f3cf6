package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler4 extends MouseAdapter {

    private MouseEvent lastEvent;
    private int row;
    private int anchorRow = -1;
    final SelectionView view;

    private RowSelectionHandler4(SelectionView view) {
        this.view = view;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        lastEvent = event;

        Point point = event.getPoint();
        row = SelectionView.tableOf(view).rowAtPoint(point);
        if (row < 0) {
            return;
        }
        int col = SelectionView.tableOf(view).columnAtPoint(point);
        if (SelectionView.tableOf(view).convertColumnIndexToModel(col) == 0) {
            toggleSelection();
        }
    }

    private void toggleSelection() {
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // extend from the anchor row using the anchor's selection state
            boolean selectToggle = SelectionView.modelOf(view).isRowSelected(anchorRow);

            if (row < anchorRow) {
                for (int i = row; i < anchorRow; i++) {
                    applySelection(i, selectToggle);
                }
            }

            if (anchorRow < row) {
                for (int i = row; i > anchorRow; i--) {
                    applySelection(i, selectToggle);
                }
            }
        } else {
            SelectionView.modelOf(view).selectOnly(row);
            anchorRow = row;
        }
        SelectionView.modelOf(view).fireTableDataChanged();
    }

    private void applySelection(int r, boolean select) {
        if (select) {
            SelectionView.modelOf(view).setRowSelected(r, select);
        } else {
            SelectionView.modelOf(view).deselectRow(r);
        }
    }

    RowSelectionHandler4(SelectionView view, SelectionViewAccess access) {
        this(view);
    }
}
