/*
 * Turns presses on the owner's table into actions chosen by model column: column 2 forwards left
 * clicks to the tree view and opens a context menu on right clicks, column 3 opens the comment
 * dialog, and columns 4 and up apply that column's PolicyEvaluator. mousePressed stores the event,
 * row, column and row item in fields. The private helpers and the popup actions, which reach the
 * item through getSelectedItem, read those fields later, so each press replaces the state that any
 * menu opened afterwards works on.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Mouse listener for table cells that handles click dispatching, button handling,
 * comment editing, and policy application.
 */
class TableCellMouseListener extends MouseAdapter {

    final MainFrame2 owner;

    /**
     * Kept so the helpers and the popup listeners can still read the button and coordinates after
     * mousePressed has returned.
     */
    private MouseEvent pressEvent;
    private int rowIndex;
    private int columnIndex;
    /**
     * Built on the first right click in column 2 and then reused; on later clicks only its submenu
     * is refilled.
     */
    private JPopupMenu menu;
    /**
     * The row item of the last press if it is an Item2, otherwise null.
     */
    private Item2 selectedItem;
    private JMenu submenu;

    private TableCellMouseListener(MainFrame2 owner) {
        this.owner = owner;
    }

    /**
     * The AccessTag argument is accepted but not stored.
     */
    TableCellMouseListener(MainFrame2 owner, AccessTag tag) {
        this(owner);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int flags = AbstractEditorPanel.computeFlags();
        pressEvent = e;
        Point point = e.getPoint();
        // rowAtPoint gives -1 when the press misses every row, so the method stops here and
        // selectedItem keeps the item from the previous press.
        rowIndex = MainFrame2.getTable(owner).rowAtPoint(point);
        if (rowIndex < 0)
            return;
        final int rawColumn = MainFrame2.getTable(owner).columnAtPoint(point);
        // View and model column orders differ once columns are dragged, so the checks below use
        // the model index; for example, model column 3 dragged to view position 0 still opens the
        // comment dialog.
        columnIndex = MainFrame2.getTable(owner).convertColumnIndexToModel(rawColumn);
        // Cleared before the lookup so that a row whose object is not an Item2 leaves null, not
        // the previous press's item.
        selectedItem = null;

        final Object userObject = MainFrame2.getTableModel(owner).getRowItem(rowIndex);
        if (userObject instanceof Item2)
            selectedItem = (Item2)userObject;

        if (columnIndex == 2) {
            handleButtonClick();
            if (flags == 0)
                return;
        }

        if (columnIndex == 3) {
            openCommentDialog();
            if (flags == 0)
                return;
        }

        if (columnIndex >= 4) {
            applyToCell();
        }
    }

    private void handleButtonClick() {
        int flags = AbstractEditorPanel.getFlags();
        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // A false return from the tree view leaves the table without a data-changed event.
            if (!MainFrame2.getTreeView(owner).handleClick(pressEvent, MainFrame2.getTable(owner), rowIndex))
                return;
            MainFrame2.getTableModel(owner).fireTableDataChanged();
            if (flags != 0)
                return;
        }

        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            // Right clicks on rows without an Item2 show no menu.
            if (selectedItem == null)
                return;
            // The row is selected before the menu appears, so the menu's actions see the clicked
            // row as selected.
            MainFrame2.getTreeView(owner).selectRow(MainFrame2.getTable(owner), rowIndex);
            if (menu == null) {
                menu = new JPopupMenu();
                menu.add(new TagStyleAction(this));
                menu.add(new AutoTagAction(this));
                menu.add(new AutoUntagAction(this));
                menu.add(new TagHfsAction(this));
                menu.add(new ExpandSelectedAction(MainFrame2.getTreeView(owner), MainFrame2.getTable(owner)));
                menu.add(new CollapseSelectedAction(MainFrame2.getTreeView(owner), MainFrame2.getTable(owner)));
                submenu = new JMenu(mystyle_strings[0]);
                menu.add(submenu);
                menu.add(new ToggleSelectedAction(this));
            }
            // Refilled on every right click so that the submenu reflects the item under the
            // cursor.
            MenuHelper.populate(submenu, selectedItem, null);
            menu.show(MainFrame2.getTable(owner), pressEvent.getX(), pressEvent.getY());
        }
    }

    private void openCommentDialog() {
        if (selectedItem == null)
            return;
        // The dialog is editable only when the owner is not read-only, and the table model is
        // refreshed only when the callback receives true.
        MainFrame2.getProject(owner).getDialogs().showCommentDialog(MainFrame2.getProject(owner), selectedItem, ItemDetailPanel.MODE_BY_COLUMN, null, null, !MainFrame2.isReadOnly(owner), value -> {
            if (value)
                MainFrame2.getTableModel(owner).refresh();
        }, MainFrame2.getFrame(owner).getGraphicsConfiguration());
    }

    /**
     * Does nothing in read-only mode; otherwise row 0 opens a menu that applies the column's
     * renderer across items, and any other row applies it to that row's item alone.
     */
    private void applyToCell() {
        if (MainFrame2.isReadOnly(owner))
            return;
        final PolicyEvaluator mr = MainFrame2.getTableModel(owner).getRenderer(columnIndex);
        if (rowIndex == 0) {
            showTreeMenu(mr);
            return;
        }
        if (selectedItem == null)
            return;
        mr.drawItem(null, selectedItem);
        // The frame is marked modified and every row is repainted, since the model fires a full
        // data-changed event.
        MainFrame2.setModified(owner, true);
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }

    /**
     * Both menu items call drawWithFlag on each item from itemsFor(project); the second one then
     * also runs applyRecursively over allItems. Each loop's progress depends on the value getFlags
     * returns when the item is chosen.
     */
    private void showTreeMenu(PolicyEvaluator mr) {
        JPopupMenu hMenu = new JPopupMenu();

        JMenuItem mi = new JMenuItem(Messages.get(mystyle_strings[2]));
        hMenu.add(mi);
        mi.addActionListener(value -> {
            int flags = AbstractEditorPanel.getFlags();
            Iterator iter = MainFrame2.getContext(owner).itemsFor(MainFrame2.getProject(owner)).iterator();
            while (iter.hasNext()) {
                mr.drawWithFlag(null, (Item2)iter.next(), true);
                if (flags == 0)
                    return;
                if (flags != 0)
                    continue;
            }
            MainFrame2.setModified(owner, true);
            MainFrame2.getTableModel(owner).fireTableDataChanged();
        });

        mi = new JMenuItem(Messages.get(mystyle_strings[1]));
        hMenu.add(mi);
        mi.addActionListener(value -> {
            int flags = AbstractEditorPanel.getFlags();
            Iterator iter = MainFrame2.getContext(owner).itemsFor(MainFrame2.getProject(owner)).iterator();
            while (iter.hasNext()) {
                mr.drawWithFlag(null, (Item2)iter.next(), true);
                // With flags 0 this break ends only the first loop, so the second action still
                // goes on to the allItems pass.
                if (flags == 0)
                    break;
                if (flags != 0)
                    continue;
            }
            iter = MainFrame2.getContext(owner).allItems().iterator();
            while (iter.hasNext()) {
                final Item2 item = (Item2)iter.next();
                applyRecursively(null, item, mr);
                if (flags == 0)
                    return;
                if (flags != 0)
                    continue;
            }
            MainFrame2.setModified(owner, true);
            MainFrame2.getTableModel(owner).fireTableDataChanged();
        });
        hMenu.show(MainFrame2.getTable(owner), pressEvent.getX(), pressEvent.getY());
    }

    /**
     * Null and hidden items are skipped; otherwise the layer's access policy is resolved from
     * parent and the item's state is set from whether createStyle yields a rating.
     */
    private void applyRecursively(CheckedStateTracker parent, Item2 item, PolicyEvaluator mr) {
        int flags = AbstractEditorPanel.computeFlags();
        if (item == null)
            return;

        if (item.isHidden())
            return;

        final Category3 layer = mr.getLayer();
        final CheckedStateTracker newParent = layer.resolveAccessPolicy(parent);
        // The cast throws ClassCastException for an Item2 that is not a TreeItem4.
        final ItemRating result = mr.createStyle((TreeItem4)item);
        if (result == null) {
            // A null rating applies false; when computeFlags is non-zero the method then also
            // applies true below.
            item.applyState(newParent, layer, false);
            if (flags == 0)
                return;
        }
        item.applyState(newParent, layer, true);
    }

    /**
     * Static accessor through which the popup actions, built with this listener, read the last
     * clicked item.
     */
    static Item2 getSelectedItem(TableCellMouseListener listener) {
        return listener.selectedItem;
    }

    // --- String obfuscation ---
    private static final String[] mystyle_strings;
    static {String[] __strs = new String[3];
// Slots start as empty strings, so entries the loop never reaches are not null.
java.util.Arrays.fill(__strs, "");
String __enc = "";
int __encIdx = 0;
int __len = __enc.length();
// Each chunk is read at the current index with length __xc; the character just after a chunk gives
// the next chunk's length, and a zero-length source breaks out before any read.
char __xc = 3; int __idx = -1; do { if (__len == 0) break; ++__idx; char[] __ca = __enc.substring(__idx, __idx + __xc).toCharArray();
// Each character is XORed with 0x72 combined with a value that cycles with period 7 over its
// position in the chunk.
int __i = 0; do { int __m; switch (__i % 7) {case 0: __m = 0x30; break;case 1: __m = 0x3e; break;case 2: __m = 0x25; break;case 3: __m = 0x78; break;case 4: __m = 0x34; break;case 5: __m = 0x67; break;default: __m = 0x15; break;}__ca[__i] = (char) (__ca[__i] ^ (0x72 ^ __m)); __i++; } while (__i < __ca.length);
// Results fill the array in order, and the loop ends once the index reaches the source length.
__strs[__encIdx++] = new String(__ca).intern(); __idx += __xc; if (__idx < __len) { __xc = __enc.charAt(__idx); } else { break; } } while (true);
mystyle_strings = __strs;}
}
