/*
 * Dispatches presses on the MainWindow table by model column. The row and column under the pointer
 * are resolved, and each column constant of TreeTableModel routes to its own handler. The check
 * column toggles the row's object in the window's selected collection, and shift extends the
 * change from the last toggled row. The tree column passes left presses to the tree view and
 * selects the row on right presses; other columns toggle the row or open a note editor. The
 * pressed row, the last event and the shift anchor are shared between the entry point and the
 * handlers.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Handles mouse presses on the main table, dispatching on the model column that was pressed.
 */
class GridMouseListener extends MouseAdapter {
    final MainWindow panel;
    /**
     * View row of the latest press, read by every row handler after mousePressed sets it.
     */
    private int row;
    /**
     * Kept so handlers can read buttons and modifiers of the press that reached them.
     */
    private MouseEvent lastEvent;
    /**
     * Row of the last plain check-column toggle and the start of any shift range; -1 until the
     * first such toggle.
     */
    private int anchorRow = -1;

    GridMouseListener(MainWindow panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int flags = Flags.snapshot();

        lastEvent = event;
        Point point = event.getPoint();
        row = MainWindow.getTable(panel).rowAtPoint(point);
        // Presses below the last row give -1 and are ignored.
        if (row < 0) return;
        int col = MainWindow.getTable(panel).columnAtPoint(point);
        col = MainWindow.getTable(panel).convertColumnIndexToModel(col);
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.checkColumn) {
            toggleRowSelection();
            // When the snapshot is nonzero, each matched branch returns at once; when it is zero,
            // the later column tests still run.
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.treeColumn) {
            if (SwingUtilities.isLeftMouseButton(event)) {
                applyRowAction();
                if (flags != 0) return;
            }
            // A press that is not a right press stops the tree-column case here.
            if (!SwingUtilities.isRightMouseButton(event)) return;
            removeRowAction();
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.colorColumn) {
            removeRow();
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.nameColumn) {
            editRow();
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.valueColumn) {
            onFirstColumnClick();
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.extraColumn) {
            // The extra column reacts only to a double or longer click, or to a right press.
            if (event.getClickCount() <= 1 && !SwingUtilities.isRightMouseButton(event)) return;
            onGroupClick();
            if (flags != 0) return;
        }
        MainWindow.getTableModel(panel);
        if (col == TreeTableModel.detailColumn) {
            onLastColumnClick();
        }
    }

    private void onFirstColumnClick() {
    }

    private void onLastColumnClick() {
    }

    private void onGroupClick() {
        if (MainWindow.isReadOnly(panel)) return;
    }

    private void removeRow() {
        // In read-only mode the row is left unchanged; otherwise the model's toggleRow is applied
        // to the pressed view row.
        if (MainWindow.isReadOnly(panel)) return;
        MainWindow.getTableModel(panel).toggleRow(row);
    }

    private void editRow() {
        // Builds two description lines from message keys and the row's node and category. It shows
        // them with the current note text through Catalog.describe, editable only when the window
        // is not read-only, and stores the returned text as the new note.
        try {
            ModelNode node = MainWindow.getTableModel(panel).findNodeAtRow(row);
            Category category = MainWindow.getTableModel(panel).findCategoryAtRow(row);
            // Rows that lack a node or a category have nothing to edit.
            if (node == null || category == null) return;
            List list = new ArrayList();
            list.add(Messages.get(labels[2]) + labels[3] + node);
            list.add(Messages.get(labels[0]) + labels[1] + category);
            String currentText = MainWindow.getTableModel(panel).textFor(node, category);
            boolean _editMode = !MainWindow.isReadOnly(panel);
            String r = Catalog.describe(list, currentText, _editMode, Messages.fromEvent(lastEvent));
            MainWindow.getTableModel(panel).setNote(node, category, r);
            MainWindow.getTableModel(panel).fireTableDataChanged();
        }
        catch (Exception e) {
            // silently ignore
        }
    }

    private void toggleRowSelection() {
        int flags = Flags.pending();

        // Read-only windows never change the selection.
        if (MainWindow.isReadOnly(panel)) return;
        // shift-press applies the anchor row's state to every row up to the pressed one
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // Before the first plain toggle anchorRow is -1, so the anchor object is then looked
            // up for row -1.
            Object anchor = MainWindow.getTableModel(panel).getObjectAtRow(anchorRow);
            // The anchor's current membership is applied to the whole range: selected anchor means
            // every row in range is added, otherwise every row is removed.
            boolean spaceDown = MainWindow.getSelected(panel).contains(anchor);
            int r;
            // For a press above the anchor, rows from the pressed one up to but not including the
            // anchor are set; for example, anchor 5 and press 2 set rows 2, 3 and 4.
            if (row < anchorRow) {
                r = row;
                while (r < anchorRow) {
                    Object o = MainWindow.getTableModel(panel).getObjectAtRow(r);
                    setRowSelected(spaceDown, o);
                    ++r;
                    if (flags != 0) break;
                }
            }
            // For a press below the anchor, rows from the pressed one down to just after the
            // anchor are set; for example, anchor 2 and press 5 set rows 5, 4 and 3.
            if (anchorRow < row) {
                r = row;
                while (r > anchorRow) {
                    Object o = MainWindow.getTableModel(panel).getObjectAtRow(r);
                    setRowSelected(spaceDown, o);
                    --r;
                    if (flags != 0) return;
                }
            }
            // With a zero pending value the range path ends here with one refresh, and the anchor
            // stays where it was; otherwise control can fall through to the single-row toggle.
            if (flags == 0) {
                MainWindow.getTableModel(panel).fireTableDataChanged();
                return;
            }
        }
        // A plain press flips the row's object in or out of the selection and makes this row the
        // new anchor.
        Object o = MainWindow.getTableModel(panel).getObjectAtRow(row);
        if (MainWindow.getSelected(panel).contains(o)) {
            MainWindow.getSelected(panel).remove(o);
            // With a nonzero pending value the removed object is put straight back.
            if (flags != 0) {
                MainWindow.getSelected(panel).add(o);
            }
        } else {
            MainWindow.getSelected(panel).add(o);
        }
        anchorRow = row;
        MainWindow.getTableModel(panel).fireTableDataChanged();
    }

    private void setRowSelected(boolean spaceDown, Object o) {
        int flags = Flags.pending();

        // With a zero pending value this adds the object when spaceDown is true and removes it
        // when false.
        if (spaceDown) {
            MainWindow.getSelected(panel).add(o);
            if (flags == 0) return;
        }
        MainWindow.getSelected(panel).remove(o);
    }

    private void applyRowAction() {
        // The tree view decides whether the press changed anything, and all rows are refreshed
        // only when it did.
        if (MainWindow.getTreeView(panel).handleClick(lastEvent, MainWindow.getTable(panel), row)) {
            MainWindow.getTableModel(panel).fireTableDataChanged();
        }
    }

    private void removeRowAction() {
        // Rows without a tree path are skipped before the row is selected.
        if (MainWindow.getTreeView(panel).getPathForRow(row) == null) return;
        MainWindow.getTreeView(panel).selectRow(MainWindow.getTable(panel), row);
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        // Two packed runs fill the four slots in order; the second starts at the index the first
        // returns.
        int count = unpack("", 6, 6, decoded, 0);
        unpack("", 5, 35, decoded, count);
        labels = decoded;
    }

    /** Splits the length-prefixed packed text into segments and unmasks each one. */
    private static int unpack(String packed, int segmentLength, int seed, String[] out, int count) {
        int pos = -1;
        if (packed.isEmpty()) return count;
        while (true) {
            if (packed.isEmpty()) return count;
            pos++;
            // pos is -1 before the first pass, so the first segment starts at index 0; later
            // passes step over the length char that follows each segment.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
            }
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            // The next segment length is the numeric value of the char right after the current
            // segment.
            segmentLength = packed.charAt(pos);
        }
    }

    /**
     * Picks one of seven fixed values by index modulo 7, so the mask pattern repeats every seven
     * chars.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 75;
            case 1:
                return 46;
            case 2:
                return 19;
            case 3:
                return 105;
            case 4:
                return 39;
            case 5:
                return 104;
            default:
                return 12;
        }
    }
}
