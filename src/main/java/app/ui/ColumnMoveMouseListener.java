/*
 * Handles presses on a table header owned by a DataTablePanel. The press x position becomes a view
 * column, which is converted to a model column and passed to the panel's table model. A press on
 * the model's check column first calls selectedSet and refreshes all rows. A left press then moves
 * the pressed column and a right press hides it, and each is followed by a repaint of the header
 * and the table.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Header listener for the DataTablePanel table.
 * A press on the check column updates the model; a left press moves the column,
 * a right press hides it.
 */
class ColumnMoveMouseListener extends MouseAdapter {
    final DataTablePanel owner;

    private ColumnMoveMouseListener(DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int[] flags = Component2.getSharedState();

        int x = event.getX();
        // getColumnIndexAtX gives -1 when x lies past every column, and convertColumnIndexToModel
        // passes a negative index through unchanged, so modelIndex is then -1 as well.
        int viewIndex = DataTablePanel.getColumnModel(owner).getColumnIndexAtX(x);
        int modelIndex = DataTablePanel.getTable(owner).convertColumnIndexToModel(viewIndex);
        if (modelIndex == DataTablePanel.getTableModel(owner).checkColumn) {
            DataTablePanel.getTableModel(owner).selectedSet();
            DataTablePanel.getTableModel(owner).fireTableDataChanged();
        }
        if (SwingUtilities.isLeftMouseButton(event)) {
            if (DataTablePanel.getTableModel(owner).getColumnAt(modelIndex) == null) return;
            if (viewIndex > DataTablePanel.getColumnModel(owner).getColumnCount() - 1) return;
            DataTablePanel.getTableModel(owner).moveColumn(DataTablePanel.getTableModel(owner).getColumnAt(modelIndex));
            DataTablePanel.getTable(owner).getTableHeader().repaint();
            DataTablePanel.getTable(owner).repaint();
            // When the shared state is non-null, a left press ends here; otherwise control falls
            // through to the right-button test.
            if (flags != null) return;
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            if (DataTablePanel.getTableModel(owner).getColumnAt(modelIndex) == null) {
                // A press on a column the model has no entry for falls back to index -1 before the
                // hide call.
                modelIndex = -1;
            }
            DataTablePanel.getTableModel(owner).hideColumn(DataTablePanel.getTableModel(owner).getColumnAt(modelIndex));
            DataTablePanel.getTable(owner).repaint();
            DataTablePanel.getTable(owner).getTableHeader().repaint();
        }
    }

    /** Synthetic access constructor. */
    ColumnMoveMouseListener(DataTablePanel dataTableCanvas, AccessTag stub3) {
        this(dataTableCanvas);
    }
}
