/*
 * Paints table cells whose background and text depend on the model node or row binding behind each
 * row and the layer behind each column. cellColor chooses the colour and, as a side effect, sets
 * the label text. Merged values for leaf nodes are cached per node and layer index, and that cache
 * is cleared once the columns report a newer version than the last reload stamp. A selected cell
 * keeps its text but takes the table's selection background.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ShadedCellRenderer extends JLabel implements TableCellRenderer {
    /**
     * Per-node arrays of merged values, indexed by layer index and sized to depth; a null slot
     * means the value has not been computed yet.
     */
    private final Map<ModelNode, CellValue2[]> map;
    private final int scale;
    private final int depth;
    /**
     * Starts at the smallest long, so the first lookup clears the cache and stamps it before any
     * value is used.
     */
    private long reload = Long.MIN_VALUE;
    private final EntryStore store;
    private final Columns columns;


    ShadedCellRenderer(Project main, Columns columns) {
        map = new HashMap<>();
        scale = main.getDocumentState().getPrecision();
        depth = CatalogRegistry.countEntries();
        store = main.getReportService();
        this.columns = columns;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focus, int row, int col) {
        // The text is cleared first because cellColor sets it only in some branches, and without
        // this reset the previous cell's text would carry over.
        setText("");
        setBackground(cellColor(row, col));

        if (selected) {
            setBackground(table.getSelectionBackground());
        }

        return this;
    }

    private Color cellColor(int row, int col) {
        LayerName layer = columns.getColumnLayer(col);

        if (layer == null) {
            // Columns with no layer alternate two colours by row parity; for example, row 5 gives
            // index 1 and row 4 gives index 0.
            return Messages.rowColors[row & 1];
        }

        ModelNode group = columns.getNode(row);
        if (group != null) {
            // Group nodes with children stay grey and show no value; only leaf groups display a
            // merged, cached value.
            if (group.hasChildren()) {
                return Color.LIGHT_GRAY;
            }
            CellValue2 pd = cachedValue(group, layer);
            if (pd != null) {
                setText(RowBinding.describe(pd, scale));
            }
            return Color.GREEN;
        } else {
            RowBinding addr = columns.getBinding(row);
            if (addr != null) {
                CellValue2 pd = addr.getValue(layer);
                if (pd != null) {
                    String text = RowBinding.describe(pd, scale);
                    // A value that describes as "0" is left blank so that only non-zero bound
                    // values are shown.
                    if (!(text.equals("0"))) {
                        setText(text);
                    }
                }
                return Messages.rowColors[row & 1];
            }
        }
        return Color.LIGHT_GRAY;
    }

    private CellValue2 cachedValue(ModelNode group, LayerName layerName) {
        int mode = ModeCounter.value();
        if (reload < columns.getVersion()) {
            Iterator<CellValue2[]> iterator = map.values().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Arrays.fill(iterator.next(), null);
                    if (mode == 0) {
                        break;
                    }
                    continue;
                }
                // Reached once the iteration runs out, so later calls skip the clearing until the
                // columns' version passes this time stamp.
                reload = Clock.now();
                break;
            }
        }

        CellValue2[] entries = map.get(group);
        if (entries == null) {
            entries = new CellValue2[depth];
            map.put(group, entries);
        }

        // A null result from mergeValues is not remembered, so it is requested again on the next
        // paint of that cell.
        if (entries[layerName.getIndex()] == null) {
            entries[layerName.getIndex()] = store.mergeValues(group, layerName);
        }
        return entries[layerName.getIndex()];
    }
}
