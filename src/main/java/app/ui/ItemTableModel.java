/*
 * Presents a list of ChainNode items, gathered once at construction for one LayerType, as a Swing
 * table with two leading text columns plus one column per registry column. Edits go through
 * applyValue and applyToMatching, which record before/after pairs in an optional UndoHistory
 * before writing to the item. refreshItems and reloadItems replay that history and fire a full
 * data change. sortByColumn reorders the item list in place, so the row indices used by itemAt
 * shift after every sort.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

// Table model listing the items of a category, with one extra column per data column; supports undo and sorting.
class ItemTableModel extends AbstractTableModel {
    private final boolean enabled = EditionInfo.isUnlicensed();
    /**
     * Header texts for columns 0 and 1 only; columns from 2 on take their names from the registry
     * column found by columnKey.
     */
    private final String[] headers =
            new String[]{Messages.translate(labels[3]), Messages.translate(labels[0])};
    private final CategoryRegistry2 data;
    /**
     * Registry column count captured at construction; later changes to the registry's column list
     * do not change getColumnCount.
     */
    private final int columnCount;
    /**
     * Null until setListener is called; refreshItems and reloadItems dereference it without a null
     * check, so it must be set before they run.
     */
    private UndoHistory listener;
    private final List<ChainNode> items;

    ItemTableModel(Project context, LayerType category) {
        data = context.getEventBus();
        columnCount = data.getColumns().size();

        Flags3 renderFlags = context.getRenderer();

        this.items = new ArrayList<>();

        // Items are copied into this model's own list, so sorting reorders this list without
        // touching the collection returned by findItems.
        for (ChainNode item : renderFlags.findItems(category))
            items.add(item);
    }

    @Override
    public int getColumnCount() {
        // Example: with three registry columns the table has 5 columns, and indices 2 to 4 map to
        // registry columns 0 to 2.
        return 2 + columnCount;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        // columnKey gives null for columns 0 and 1, so those read headers; any index from 2 on is
        // named after its registry column.
        return columnKey(column) != null ? columnKey(column).getName() : headers[column];
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Any exception while building a cell is logged and the cell shows an empty string, so it
        // does not propagate into Swing's painting.
        try {
            ChainNode item = items.get(rowIndex);
            if (item == null)
                return null;
            switch (columnIndex) {
                case 0:
                    // Column 0 joins the item's registry title and root name through the format
                    // pattern held in labels[2].
                    return String.format(labels[2], item.getRegistry().getTitle(), item.getRoot().getName());
                case 1:
                    return item.getStatsHolder().toString();
                default:
                    // Columns from 2 on format the item's stats for the matching registry column.
                    return item.formatStats(columnKey(columnIndex));
            }
        } catch (Exception err) {
            ErrorLog.logError(err, labels[1]);
            return "";
        }
    }

    public Page columnKey(int column) {
        // The two leading columns have no registry key; column 2 maps to registry index 0.
        if (column < 2) return null;
        return data.getColumn(column - 2);
    }

    public void setListener(UndoHistory listener) {
        this.listener = listener;
    }

    /**
     * Steps the undo history back, then fires a full data change because any row's values may have
     * changed.
     */
    public void refreshItems() {
        listener.undo();
        fireTableDataChanged();
    }

    /**
     * Steps the undo history forward, then fires a full data change for all rows.
     */
    public void reloadItems() {
        listener.redo();
        fireTableDataChanged();
    }

    public void run() {
        if (listener != null)
            listener.newGroup();
    }

    public ChainNode itemAt(int rowIndex) {
        return items.get(rowIndex);
    }

    void applyValue(ChainNode item, Page column, Load value) {
        // The pair captures the current primary value before it is overwritten, so the history
        // entry has to be added before putPrimary below.
        if (listener != null)
            listener.add2(new ActionPair(this, item, column, item.findPrimary(column), value));
        item.putPrimary(column, value);
    }

    void applyToMatching(ChainNode item, boolean includeAllRoots, Page column, TokenBase empty, StyleOption maxStyle) {
        KeyPath path = item.getProfile();

        for (ChainNode n : items)
            if (includeAllRoots || n.getProfile().equals(path)) {
                // The old secondary and tertiary values are captured as two separate history
                // entries before either put runs.
                if (listener != null)
                    listener.add2(new ActionPairAdc(this, n, column, n.findSecondary(column), empty));
                if (listener != null)
                    listener.add2(new ActionPairAd2(this, n, column, n.findTertiary(column), maxStyle));
                n.putSecondary(column, empty);
                n.putTertiary(column, maxStyle);
            }
    }


    public void sortByColumn(int columnIndex) {
        // Columns 0 and 1 sort with comparators, and later columns sort by a computed score for
        // their registry column; every branch fires a full data change afterwards.
        if ((columnIndex == 0)) {
            sortByFirstKey();
            fireTableDataChanged();
            return;
        } else if (columnIndex == 1)
            sortBySecondKey();
        else sortByScore(columnKey(columnIndex));
        fireTableDataChanged();
    }

    private void sortByFirstKey() {
        Collections.sort(items, new OwnerNameComparator(this));
    }

    private void sortBySecondKey() {
        Collections.sort(items, new KeyComparator(this));
    }

    private void sortByScore(Page column) {
        // Scores are computed once per item into a parallel array, so each swap below has to move
        // the array entry and the list item together.
        int[] vals = new int[items.size()];
        for (int i = 0; i < vals.length; i++) {
            ChainNode item = items.get(i);
            Load load = item.resolvePrimary(column);
            int primary = load.getValue();
            // Empty counts as 0 and max as 1000000; if a value is both, the max check runs second
            // and wins.
            if (load.isEmpty())
                primary = 0;
            if (load.isMax())
                primary = 1000000;

            TokenBase token = item.resolveSecondary(column);
            int secondary = token.getValue();
            if (token.isEmpty())
                secondary = 0;
            if (token.isMax())
                secondary = 1000000;

            StyleOption style = item.resolveTertiary(column);
            int tertiary = style.getValue();
            if (style.isEmpty())
                tertiary = 0;
            if (style.isMax())
                tertiary = 1000000;

            // Example: primary 5, secondary empty (0) and tertiary max give 0 + 1000000 - 5 =
            // 999995.
            vals[i] = secondary + tertiary - primary;
        }
        boolean done = false;

        // bubble sort, highest score first
        while (!done) {
            done = true;
            // Each pass swaps adjacent out-of-order pairs until a pass makes no swap; equal scores
            // are never swapped, so they keep their relative order, and the cost grows with the
            // square of the item count.
            for (int i = 0; i < vals.length - 1; i++) {
                if (vals[i] < vals[i + 1]) {
                    int tmp = vals[i];
                    vals[i] = vals[i + 1];
                    vals[i + 1] = tmp;
                    // remove(i) followed by add(i + 1) mirrors the array swap on the list, keeping
                    // vals[i] aligned with items[i].
                    ChainNode item = items.remove(i);
                    items.add(i + 1, item);
                    done = false;
                }
            }
        }
    }

    /**
     * Text entries read by index: 0 and 3 as headers, 1 as the error-log message and 2 as the
     * column-0 format pattern; set once by the static initializer below.
     */
    private static final String[] labels;

    static {
        String[] unobfuscated = new String[4];
        java.util.Arrays.fill(unobfuscated, "");
        int unobfuscatedIndex = 0;
        String obfuscated = "";
        int obfuscatedLength = obfuscated.length();
        int segmentLength = 5;
        int position = -1;
        int encodedKey = 95;
        boolean secondPart = false;

        while (true) {
            position++;
            if (obfuscated.isEmpty()) break;
            char[] toCharArray = obfuscated.substring(position, position + segmentLength).toCharArray();
            int key = 0;
            do {
                int mask;
                switch (key % 7) {
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                toCharArray[key] = (char) (toCharArray[key] ^ (encodedKey ^ mask));
                key++;
            } while (key < toCharArray.length);
            unobfuscated[unobfuscatedIndex++] = new String(toCharArray).intern();
            position += segmentLength;
            if (position < obfuscatedLength) {
                // the length of the next segment is stored in the character before it
                segmentLength = obfuscated.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            // the remaining labels come from a second string with its own key
            obfuscated = "";
            obfuscatedLength = obfuscated.length();
            segmentLength = 7;
            position = -1;
            encodedKey = 64;
            secondPart = true;
        }
        labels = unobfuscated;
    }
}
