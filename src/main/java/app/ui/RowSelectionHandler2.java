/*
 * Handles mouse presses on a compact item table by changing which rows the panel's file model has
 * selected. A press records the event and its row. If it lands on a row in model column 0,
 * selectRows runs. A plain press selects only that row and makes it the anchor. A shift press
 * gives each row between the click and the anchor the anchor's current selection state, then tells
 * the model its data changed so listening views refresh.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler2 extends MouseAdapter {

    /**
     * Row under the latest press; it is negative when the press hit no row.
     */
    private int row;

    /** The row we last selected for shift-key selection. */
    private int anchorRow = -1;

    /**
     * Kept so that selectRows can read the modifiers of the press.
     */
    private MouseEvent lastEvent;

    final CompactItemTablePanel panel;

    RowSelectionHandler2(CompactItemTablePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        this.lastEvent = e;
        Point thisEventPoint = e.getPoint();
        // rowAtPoint returns -1 outside every row, which ends the handler before the column
        // lookup.
        row = CompactItemTablePanel.getCompactTable(panel).rowAtPoint(thisEventPoint);

        //This is the row under the click.
        if (row < 0) {
            return;
        }

        int column = CompactItemTablePanel.getCompactTable(panel).columnAtPoint(thisEventPoint);
        // only clicks in the first model column change the selection
        if (CompactItemTablePanel.getCompactTable(panel).convertColumnIndexToModel(column) == 0) {
            selectRows();
        }
    }

    private void selectRows() {
        int k;
        boolean selectionToBe;
        boolean single = Flags4.isSingleStep();

        // shift-key is extend-select....
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            selectionToBe = CompactItemTablePanel.getFileModel(panel).isSelected(anchorRow);

            // The anchor itself is never applied. With anchor 5, clicking row 2 applies rows 2, 3
            // and 4, and clicking row 7 applies rows 7 then 6.
            if (row < anchorRow) {
                for (k = row; k < anchorRow; k++) {
                    applyRow(k, selectionToBe);
                    // In single-step mode only the clicked row is applied. The break here still
                    // reaches the single-row selection below, while the return in the downward
                    // loop skips it and skips the data-changed notification.
                    if (single) {
                        break;
                    }
                }
            }
            if (anchorRow < row) {
                for (k = row; k > anchorRow; k--) {
                    applyRow(k, selectionToBe);
                    if (single) {
                        return;
                    }
                }
            }
            if (single) {
                //select row under the click
                CompactItemTablePanel.getFileModel(panel).selectSingle(row);
                anchorRow = row;
            }
        } else {
            //select row under the click
            CompactItemTablePanel.getFileModel(panel).selectSingle(row);
            anchorRow = row;
        }

        CompactItemTablePanel.getFileModel(panel).fireTableDataChanged();
    }

    private void applyRow(int rowNo, boolean sel) {
        boolean keepExisting = Flags4.isKeepExisting();

        if (sel) {
            CompactItemTablePanel.getFileModel(panel).setSelected(rowNo, sel);
            if (keepExisting) {
                return;
            }
        }
        // Reached when sel is false, or when sel is true and isKeepExisting returned false.
        CompactItemTablePanel.getFileModel(panel).deselect(rowNo);
    }
}
