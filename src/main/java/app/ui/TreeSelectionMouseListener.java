/*
 * Handles left-button presses on a tree table. A press in model column 0 changes the panel's set
 * of selected nodes, and a press in model column 1 is handed to the context's tree. The last event
 * and pressed row are kept in fields, which the helper methods read instead of taking parameters.
 * anchorRow records the row of the last plain toggle and is where shift ranges start. Each
 * selection change ends with a context refresh.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

// Selection & Action Handling
class TreeSelectionMouseListener extends MouseAdapter {

    final TreeTablePanel panel;
    private MouseEvent lastEvent;
    private int pressedRow;
    /**
     * Stays at -1 until the first non-shift toggle records a row.
     */
    private int anchorRow = -1;

    TreeSelectionMouseListener(TreeTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        this.lastEvent = e;

        if (e.getButton() == MouseEvent.BUTTON1) {
            handleClick();
        }
    }

    private void handleClick() {
        Point point = lastEvent.getPoint();

        // rowAtPoint returns -1 below the last row, so such presses are ignored.
        pressedRow = TreeTablePanel.getTable(panel).rowAtPoint(point);
        if (pressedRow < 0) {
            return;
        }

        int columnIndex = TreeTablePanel.getTable(panel).columnAtPoint(point);
        // The view column is converted to the model column, so the behaviour stays the same when
        // the user reorders columns.
        int modelColumn = TreeTablePanel.getTable(panel).convertColumnIndexToModel(columnIndex);

        if (modelColumn == 0) {
            toggleSelection();
        }

        if (modelColumn == 1) {
            handleColumnAction();
        }
    }

    private void toggleSelection() {
        boolean multi = Flags3.isMultiSelect();
        boolean shift = (lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK;

        if (shift) {
            DefaultMutableTreeNode anchorNode =
                    TreeTablePanel.getTableModel(panel).getNodeAt(anchorRow);
            // The range copies the anchor's state: rows are selected if the anchor node is
            // selected, and deselected otherwise.
            boolean select = TreeTablePanel.getSelectedNodes(panel).contains(anchorNode);

            // The range runs from the pressed row toward the anchor and leaves the anchor itself
            // out. With the anchor at 5, pressing row 2 touches rows 2, 3 and 4, while pressing
            // row 8 touches 8, 7 and 6. Without multi-select, only the pressed row is touched.
            if (pressedRow < anchorRow) {
                for (int row = pressedRow; row < anchorRow; row++) {
                    setNodeSelected(select,
                                    TreeTablePanel.getTableModel(panel).getNodeAt(row));
                    if (!multi) {
                        break;
                    }
                }
            }

            if (anchorRow < pressedRow) {
                for (int row = pressedRow; row > anchorRow; row--) {
                    setNodeSelected(select,
                                    TreeTablePanel.getTableModel(panel).getNodeAt(row));
                    if (!multi) {
                        return;
                    }
                }
            }

            // In multi-select mode a shift-click ends here without moving the anchor, so repeated
            // shift-clicks all extend from the same row.
            if (multi) {
                TreeTablePanel.getContext(panel)
                              .refresh();
                return;
            }
        }

        // single selection
        DefaultMutableTreeNode node =
                TreeTablePanel.getTableModel(panel).getNodeAt(pressedRow);

        // In multi-select mode, clicking a node that is already selected deselects it, and
        // clicking an unselected node adds it.
        if (TreeTablePanel.getSelectedNodes(panel).contains(node)) {
            TreeTablePanel.getSelectedNodes(panel).remove(node);
            if (!multi) {
                TreeTablePanel.getSelectedNodes(panel).add(node);
            }
        } else {
            TreeTablePanel.getSelectedNodes(panel).add(node);
        }

        // Only this path moves the anchor, so the next shift-click measures its range from this
        // row.
        anchorRow = pressedRow;

        TreeTablePanel.getContext(panel)
                      .refresh();
    }

    private void setNodeSelected(boolean select, DefaultMutableTreeNode node) {
        boolean multi = Flags3.isMultiSelect();

        if (select) {
            TreeTablePanel.getSelectedNodes(panel).add(node);
            if (multi) {
                return;
            }
        }

        TreeTablePanel.getSelectedNodes(panel).remove(node);
    }

    /**
     * The tree decides whether the click changed anything, and the view is refreshed only when it
     * returns true.
     */
    private void handleColumnAction() {
        if (TreeTablePanel.getContext(panel)
                          .getTree()
                          .handleClick(lastEvent, TreeTablePanel.getTable(panel), pressedRow)) {

            TreeTablePanel.getContext(panel)
                          .refresh();
        }
    }
}
