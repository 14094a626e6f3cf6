/*
 * Handles mouse presses on the MainWindow2 table. Each press records the event and row, then
 * dispatches on the model column. The select column toggles row selection, with shift for ranges.
 * The click column forwards left clicks to the item list and opens a popup on right clicks. Other
 * columns clear a row, copy details into its text, or open modal dialogs that edit the row's scale
 * or a per-layer value. pressEvent, row and lastRow are shared state: the actions and the
 * popup-menu actions read the values set by the most recent mousePressed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class TableMouseHandler2 extends MouseAdapter {

    /**
     * Last press, read later for the shift test, for popup coordinates, by the item list's click
     * handling and in copyRow.
     */
    private MouseEvent pressEvent;

    /**
     * View row under the last press; rowAtPoint gives -1 outside all rows, and the press is then
     * ignored.
     */
    private int row;

    /**
     * Anchor row for shift-click ranges, set by a plain toggle; it starts at -1.
     */
    private int lastRow = -1;

    /**
     * Menu shown by showPopup when the pressed row has no binding.
     */
    private final JPopupMenu primaryMenu = new JPopupMenu();

    /**
     * Menu shown by showPopup when the pressed row has a binding.
     */
    private final JPopupMenu secondaryMenu;

    final MainWindow2 view;

    /**
     * Each menu action receives this handler so that it can reach its state.
     */
    TableMouseHandler2(final MainWindow2 view) {
        this.view = view;
        this.primaryMenu.add(new PrimaryMenuAction(this));
        this.secondaryMenu = new JPopupMenu();
        this.secondaryMenu.add(new SecondaryMenuAction(this));
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        int flag = Flags.first();
        this.pressEvent = event;
        Point point = event.getPoint();
        this.row = MainWindow2.getTable(this.view).rowAtPoint(point);
        if (this.row < 0) {
            return;
        }
        int columnIndex = MainWindow2.getTable(this.view).columnAtPoint(point);
        // Dispatch uses the model column, so it still works after the user reorders columns.
        int modelColumn = MainWindow2.getTable(this.view).convertColumnIndexToModel(columnIndex);
        if (modelColumn == Columns.SELECT) {
            this.toggleSelection();
            if (flag == 0) {
                return;
            }
        }
        // Only the left and right buttons act on the click column; other buttons do nothing.
        if (modelColumn == Columns.CLICK) {
            if (SwingUtilities.isLeftMouseButton(event)) {
                this.handleClick();
                if (flag == 0) {
                    return;
                }
            }
            if (!SwingUtilities.isRightMouseButton(event)) {
                return;
            }
            this.showPopup();
            if (flag == 0) {
                return;
            }
        }
        if (modelColumn == Columns.CLEAR) {
            this.clearRow();
            if (flag == 0) {
                return;
            }
        }
        if (modelColumn == Columns.COPY) {
            this.copyRow();
            if (flag == 0) {
                return;
            }
        }
        if (modelColumn == Columns.EDIT) {
            // A single left click on the edit column is ignored; a double click or a right click
            // opens the editor.
            if (event.getClickCount() <= 1 && !SwingUtilities.isRightMouseButton(event)) {
                return;
            }
            this.editEntry();
            if (flag == 0) {
                return;
            }
        }
        // Columns after EDIT are per-layer columns, and editCell is given the model index so it
        // can look up the layer.
        if (modelColumn > Columns.EDIT && (event.getClickCount() > 1 || SwingUtilities.isRightMouseButton(event))) {
            this.editCell(modelColumn);
        }
    }

    /**
     * Stops if the view is read-only or include-all, if the row has no binding or its category is
     * hidden, or if exclusion is on and the binding is not allowed. Otherwise it shows a modal
     * ScalePanel titled from pattern strings[5], with the node title and category as arguments.
     */
    private void editEntry() {
        if (MainWindow2.isReadOnly(this.view)) {
            return;
        }
        if (MainWindow2.isIncludeAll(this.view)) {
            return;
        }
        RowBinding binding = MainWindow2.getTableModel(this.view).getBinding(this.row);
        if (binding == null) {
            return;
        }
        ModelNode info = binding.getKey();
        Category category = binding.getColumn();
        if (category.isHidden()) {
            return;
        }
        if (MainWindow2.isExcludeChecked(this.view)) {
            if (!binding.isAllowed()) {
                return;
            }
        }
        ScalePanel panel = new ScalePanel(MainWindow2.getProject(this.view), binding);
        String fmt = strings[5];
        String title = String.format(fmt, info.getTitle(), category.toString());
        int result = JOptionPane.showConfirmDialog(MainWindow2.getFrame(this.view), panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
        // Cancel or closing the dialog leaves the row unchanged; only OK writes the scale into the
        // EDIT column.
        if (result != JOptionPane.OK_OPTION) return;
        Scale scale = panel.getValue();
        MainWindow2.getTableModel(this.view).setValueAt(scale, this.row, Columns.EDIT);
    }

    /**
     * Uses the same guards as editEntry, then edits the value of the layer behind the given
     * column. The title comes from pattern strings[4], filled with the node title, the layer's
     * short name and the category.
     */
    private void editCell(final int column) {
        if (MainWindow2.isReadOnly(this.view)) {
            return;
        }
        if (MainWindow2.isIncludeAll(this.view)) {
            return;
        }
        RowBinding binding = MainWindow2.getTableModel(this.view).getBinding(this.row);
        if (binding == null) {
            return;
        }
        Category category = binding.getColumn();
        if (category.isHidden()) {
            return;
        }
        if (MainWindow2.isExcludeChecked(this.view)) {
            if (!binding.isAllowed()) {
                return;
            }
        }
        ModelNode info = binding.getKey();
        Category category2 = binding.getColumn();
        LayerName model = MainWindow2.getTableModel(this.view).getLayer(column);
        ValueFormPanel panel = new ValueFormPanel(MainWindow2.getProject(this.view), binding, model);
        String fmt = strings[4];
        String title = String.format(fmt, info.getTitle(), model.getShortName(), category2.toString());
        int result = JOptionPane.showConfirmDialog(MainWindow2.getFrame(this.view), panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
        if (result != JOptionPane.OK_OPTION) return;
        CellValue2 value = panel.getValue();
        // The value is written back only on OK, at the pressed row and the given model column.
        MainWindow2.getTableModel(this.view).setValueAt(value, this.row, column);
    }

    /**
     * Resets the pressed row through the table model unless the view is read-only.
     */
    private void clearRow() {
        if (MainWindow2.isReadOnly(this.view)) {
            return;
        }
        MainWindow2.getTableModel(this.view).resetRow(this.row);
    }

    /**
     * Builds two label lines, one for the row key and one for its column, and passes them to
     * Catalog.build with the current text, whether the view is editable and a description of the
     * press. The result replaces the binding's text. Any exception, including a null binding
     * failing at getKey, ends the method with nothing changed.
     */
    private void copyRow() {
        try {
            RowBinding binding = MainWindow2.getTableModel(this.view).getBinding(this.row);
            List detail = new ArrayList();
            String item1 = Messages.lookup(strings[0]) + strings[1] + binding.getKey();
            detail.add(item1);
            String item2 = Messages.lookup(strings[3]) + strings[2] + binding.getColumn();
            detail.add(item2);
            String text = binding.getText();
            boolean editable;
            try {
                editable = !MainWindow2.isReadOnly(this.view);
            } catch (Exception e) {
                // The exception is rethrown unchanged, so the outer catch swallows it too.
                throw wrapException(e);
            }
            String result = Catalog.build(detail, text, editable, Messages.describe(this.pressEvent));
            binding.setText(result);
            MainWindow2.getTableModel(this.view).fireTableDataChanged();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * A plain press flips the pressed row's key in the shared selection and makes that row the
     * anchor. A shift press gives every row between the anchor and the pressed row the anchor's
     * current state, leaving out the anchor row itself. For example, with anchor 7 selected, a
     * shift press on row 3 passes rows 3 to 6 to updateSelection with true.
     */
    private void toggleSelection() {
        int flag = Flags.first();
        if (MainWindow2.isReadOnly(this.view)) {
            return;
        }
        if ((this.pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            Object last = MainWindow2.getTableModel(this.view).rowAt(this.lastRow);
            boolean isSelect = MainWindow2.getSelection(this.view).contains(last);
            range: {
                int start = this.row;
                if (start < this.lastRow) {
                    for (int k = this.row; k < this.lastRow; k++) {
                        Object key = MainWindow2.getTableModel(this.view).rowAt(k);
                        this.updateSelection(isSelect, key);
                        if (flag != 0) {
                            break range;
                        }
                    }
                }
                int end = this.lastRow;
                if (end < this.row) {
                    // When the anchor lies above, the walk runs downward from the pressed row and
                    // stops just before the anchor.
                    for (int k = this.row; k > this.lastRow; k--) {
                        Object key = MainWindow2.getTableModel(this.view).rowAt(k);
                        this.updateSelection(isSelect, key);
                        if (flag != 0) {
                            return;
                        }
                    }
                }
            }
            if (flag == 0) {
                MainWindow2.getTableModel(this.view).fireTableDataChanged();
                return;
            }
        }
        Object key = MainWindow2.getTableModel(this.view).rowAt(this.row);
        if (MainWindow2.getSelection(this.view).contains(key)) {
            MainWindow2.getSelection(this.view).remove(key);
            if (flag != 0) {
                MainWindow2.getSelection(this.view).add(key);
            }
        } else {
            MainWindow2.getSelection(this.view).add(key);
        }
        // The plain toggle path records the pressed row as the anchor for the next shift press.
        this.lastRow = this.row;
        MainWindow2.getTableModel(this.view).fireTableDataChanged();
    }

    /**
     * Called for each row of a shift range with the anchor row's state.
     */
    private void updateSelection(final boolean select, final Object key) {
        int flag = Flags.second();
        if (select) {
            MainWindow2.getSelection(this.view).add(key);
            if (flag != 0) {
                return;
            }
        }
        MainWindow2.getSelection(this.view).remove(key);
    }

    /**
     * Delegates to the item list and refreshes the table only when it reports a change.
     */
    private void handleClick() {
        if (MainWindow2.getItemList(this.view).handleClick(this.pressEvent, MainWindow2.getTable(this.view), this.row)) {
            MainWindow2.getTableModel(this.view).fireTableDataChanged();
        }
    }

    /**
     * Shows no menu when the row has no tree path. Otherwise it selects the row in the item list
     * first, then shows the secondary menu at the press point when the row has a binding and the
     * primary menu when it does not.
     */
    private void showPopup() {
        int flag = Flags.second();
        TreePath treePath = MainWindow2.getItemList(this.view).getPathForRow(this.row);
        if (treePath == null) {
            return;
        }
        MainWindow2.getItemList(this.view).selectRow(MainWindow2.getTable(this.view), this.row);
        RowBinding entry = MainWindow2.getTableModel(this.view).getBinding(this.row);
        if (entry != null) {
            this.secondaryMenu.show(MainWindow2.getTable(this.view), this.pressEvent.getX(), this.pressEvent.getY());
            if (flag != 0) {
                return;
            }
        }
        this.primaryMenu.show(MainWindow2.getTable(this.view), this.pressEvent.getX(), this.pressEvent.getY());
    }

    /**
     * Six decoded strings: indices 0 to 3 are the label pieces used by copyRow, and 4 and 5 are
     * the dialog title patterns.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        // Uses the same scheme as in CategoryTree with other masks and keys; for example, index 2
        // with key 117 uses mask 13, giving 117 ^ 13 = 120.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        int position = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            if (packedLength == 0) break;
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 21;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            } while (++i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 12;
            position = -1;
            key = 88;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Copies the mode and, for each catalog layer, the number from a binding of the same node and
     * column into entry.
     */
    private void copyMatchingValues(final RowBinding entry) {
        ModelNode info = entry.getKey();
        int flag = Flags.second();
        Category category = entry.getColumn();
        entries: for (RowBinding binding : (Collection<RowBinding>) MainWindow2.entriesOf(this.view, info)) {
            // Columns are compared by reference, so only the same Category instance matches.
            if (binding.getColumn() == category) {
                entry.setModeNullable(binding.getMode());
                Iterator iterator = CatalogRegistry.getEntries().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    LayerName model = (LayerName) iterator.next();
                    entry.setNumberChecked(model, binding.getNumber(model));
                    if (flag == 0) {
                        continue entries;
                    }
                } while (flag != 0);
            }
            if (flag == 0) {
                break;
            }
        }
    }

    /**
     * Package access to the row of the last press.
     */
    static int getRow(TableMouseHandler2 handler) {
        return handler.row;
    }

    /**
     * Package entry point that copies matching values into the given entry through the handler.
     */
    static void propagateValues(final TableMouseHandler2 h, final RowBinding entry) {
        h.copyMatchingValues(entry);
    }

}
