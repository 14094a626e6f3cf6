/*
 * Handles clicks on the owner window's table. A click in the select column changes the owner's
 * item set, with shift extending from the last anchor row; a click in the icon column opens an
 * edit dialog for the row once until re-armed; a double click elsewhere selects that row and runs
 * the owner's export action. All table, model and item access goes through the owner's static
 * accessors.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableMouseHandler extends MouseAdapter {

    /**
     * Last click and its view row, kept for handleSelect and openRowDetail, which take no
     * arguments.
     */
    private MouseEvent lastEvent;
    private int row;
    /**
     * Row of the last plain select click, used as the start of shift ranges; -1 until one happens.
     */
    private int anchorRow = -1;
    /**
     * Cleared when a detail dialog opens so repeated icon clicks open no second dialog until
     * setArmed re-enables it.
     */
    private boolean armed = true;
    final MainWindow9 owner;

    private TableMouseHandler(MainWindow9 window) {
        super();
        this.owner = window;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        lastEvent = event;
        row = MainWindow9.getTableFor(owner).rowAtPoint(event.getPoint());
        // Clicks below the last row give -1 and are ignored.
        if (this.row < 0) return;
        int col = MainWindow9.getTableFor(owner).columnAtPoint(event.getPoint());
        // Converted to the model index so the column tests still match after columns are moved.
        int adjustedCol = MainWindow9.getTableFor(owner).convertColumnIndexToModel(col);
        if (adjustedCol == SelectableTableModel.selectColumn) {
            handleSelect();
        } else if (adjustedCol == SelectableTableModel.iconColumn) {
            openRowDetail();
        } else if (event.getClickCount() >= 2) {
            ((JTable) event.getSource()).setRowSelectionInterval(this.row, this.row);
            MainWindow9.getExportAction(owner).actionPerformed(null);
        }
    }

    /**
     * In toggle mode a plain click flips the row's membership; outside toggle mode a selected row
     * is removed and re-added, so a click only ever selects. Toggle mode example: anchor row 2
     * selected, shift-click row 5 sets rows 5, 4 and 3 selected, fires a change and returns,
     * leaving the anchor at 2.
     */
    private void handleSelect() {
        boolean toggle = Flags3.isToggleMode();
        if (MainWindow9.isReadOnlyFor(owner)) {
            return;
        }
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // the range takes the selection state of the anchor row
            boolean flag = MainWindow9.getItems(owner).contains(MainWindow9.getTableModelFor(owner).getItem(anchorRow));
            // Ranges exclude the anchor row itself; it already holds the state being copied.
            if(this.row < anchorRow) {
                for (int i = row; i < anchorRow; ++i) {
                    setRowSelected(flag, MainWindow9.getTableModelFor(owner).getItem(i));
                    if(!toggle) break;
                }
            }
            else if(anchorRow < this.row) {
                for (int i = row; i > anchorRow; --i) {
                    setRowSelected(flag, MainWindow9.getTableModelFor(owner).getItem(i));
                    if(!toggle) return;
                }
            }
            if(toggle) {
                MainWindow9.getTableModelFor(owner).fireTableDataChanged();
                return;
            }
        }
        PrimaryKey item = MainWindow9.getTableModelFor(owner).getItem(row);
        if (MainWindow9.getItems(owner).contains(item)) {
            MainWindow9.getItems(owner).remove(item);
            if(!toggle) {
                MainWindow9.getItems(owner).add(item);
            }
        } else {
            MainWindow9.getItems(owner).add(item);
        }
        anchorRow = row;
        MainWindow9.getTableModelFor(owner).fireTableDataChanged();
    }

    /**
     * In toggle mode, select true adds the key and false removes it.
     */
    private void setRowSelected(boolean select, PrimaryKey key) {
        boolean toggle = Flags3.isToggleMode();
        if(select) {
            MainWindow9.getItems(owner).add(key);
            if(toggle) return;
        }

        MainWindow9.getItems(owner).remove(key);
    }

    /**
     * The row is the one stored by the last mouseClicked call.
     */
    private void openRowDetail() {
        if(!armed) return;
        armed = false;
        PrimaryKey item = MainWindow9.getTableModelFor(owner).getItem(row);
        new EditDialog3(new RefreshListener(this, null), item, MainWindow9.getTitleFor(owner),
                Messages.describe(lastEvent));
    }

    /**
     * The marker argument is ignored; this constructor only makes the private one reachable within
     * the package.
     */
    TableMouseHandler(MainWindow9 window, ConstructorMarker marker) {
        this(window);
    }

    static void setArmed(TableMouseHandler handler, boolean armed) {
        handler.armed = armed;
    }

}
