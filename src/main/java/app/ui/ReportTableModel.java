/*
 * Adapts a Swing JTree of grouped report rows into a table model: column 0 reports whether a row's
 * node is in the panel's selected set, column 1 shows the tree itself, and every further column
 * belongs to one visible layer. Row indices are the tree's visible rows, resolved to nodes through
 * getNodeAt. Layer cells come from cellValueOf, which dispatches on the node kind, reads a group
 * or element value, or folds the child values and stores the result back on the node. Per-layer
 * totals built in the constructor turn measures into shares. The export method writes either the
 * whole project through SaveFormat, or the marked rows as HTML or CSV, reusing getValueAt for
 * every cell.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Also implements DataModel, whose getValue hands callers the user object of a row.
 */
class ReportTableModel extends AbstractTableModel implements DataModel {
    private final Project project;
    private final DisplayMode mode;

    /**
     * Two fixed columns plus one per visible layer; set once in the constructor.
     */
    private int columnCount;
    /**
     * Slots 0 and 1 stay null, so getColumn yields null for the checkbox and tree columns, and
     * getValueAt returns null for them.
     */
    private final LayerName[] columns;
    private final String[] columnNames;
    public final String[] columnUnits;
    private final JTree tree;
    /**
     * Set obtained from the panel; column 0 reports membership in it, and export limits its rows
     * to it whenever it is not empty.
     */
    private final Set<DefaultMutableTreeNode> selectedNodes;
    private final Page format;
    private final Flags3 resolver;
    /**
     * Allocated only when the project has totals, with one slot per catalog entry indexed by
     * LayerName.getIndex(); shareOf and shareOfAlt divide by it when no owning node is given.
     */
    private double[] totals;

    ReportTableModel(GroupingPanel panel, DisplayMode mode, Page page) {
        this.project = panel.getModel();
        this.mode = mode;
        this.resolver = project.getRenderer();
        // This flag gates most loops in the class: where a loop checks !doubleBreak, it stops
        // after its first pass unless the flag is true.
        boolean doubleBreak = Flags3.first();
        this.format = page;
        tree = panel.getTree();
        selectedNodes = panel.getSelectedNodes();
        List layers = project.getVisibleItems();

        boolean hasTotals = project.hasTotals();
        if (hasTotals) {
            totals = new double[CatalogRegistry.countEntries()];
            // The labelled loop lets the inner layer loop jump straight to the next node.
            outer:
            for (ModelNode node : project.getPageManager().getNodes()) {
                boolean n = node.isHidden();
                if (!doubleBreak) break;
                // Hidden nodes add nothing, so each total covers visible nodes only; a missing
                // measure counts as zero through valueOrZero.
                if (n && doubleBreak) continue;
                for (LayerName layer : (List<LayerName>) layers) {
                    Measure2 measure = node.getStyle(layer).value();
                    totals[layer.getIndex()] += Measure2.valueOrZero(measure);
                    if (!doubleBreak) continue outer;
                }
                if (!doubleBreak) break;
            }
        }
        // columns: checkbox, tree, then one per layer
        columnCount = 2;
        // Example: three visible layers give 2 + 3 = 5 columns, with layers in slots 2 to 4.
        columnCount += layers.size();
        columns = new LayerName[columnCount];
        columnNames = new String[columnCount];
        // Column 0 gets no name, and the CSV and HTML headers start at index 1 for this reason.
        columnNames[1] = Messages.lookup(strings[9]);
        columnUnits = new String[columnCount];

        int column = 2;
        // Fills slots from index 2, in the order getVisibleItems returns, with the short prefix as
        // the header and the full text as the unit.
        for (LayerName layer : project.getVisibleItems()) {
            columns[column] = layer;
            this.columnNames[column] = layer.getPrefix();
            columnUnits[column] = layer.getFull();
            column++;
            if (!doubleBreak) break;
        }
    }

    public DefaultMutableTreeNode getNodeAt(int row) {
        // getPathForRow yields null for a row outside the visible range, and this method then
        // returns null instead of a node.
        TreePath path = tree.getPathForRow(row);
        return (path == null) ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    @Override
    public Object getValue(int row) {
        return getNodeAt(row).getUserObject();
    }

    LayerName getColumn(int col) {
        return columns[col];
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Class getColumnClass(int col) {
        if (col == 0) return Boolean.class;
        if (col == 1) return JTree.class;
        // Layer columns report String when the mode is IMPACT or the project has totals, and
        // ColorRange otherwise, which decides which renderer the table picks.
        return (mode == DisplayMode.IMPACT) || project.hasTotals() ? String.class : ColorRange.class;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Any exception while computing a cell is logged twice, once to the debug log and once to
        // the error log with a message from the string table, and the cell shows null.
        try {
            DefaultMutableTreeNode node = getNodeAt(row);
            if (column == 0)
                return selectedNodes.contains(node);

            LayerName layer = getColumn(column);
            if (layer == null) return null;
            if (tree.getPathForRow(row) == null) return null;
            return cellValueOf(node, layer);
        } catch (Exception e) {
            DebugLog.logException(e);
            ErrorLog.logError(e, strings[11]);
        }
        return null;
    }

    /**
     * Resolves one cell recursively: AZ nodes are groups, AV and AVT nodes are elements, and any
     * other node first tries its cached attribute for this layer and page, then derives one from
     * its children.
     */
    private Object cellValueOf(DefaultMutableTreeNode node, LayerName layer) {
        boolean doubleBreak = Flags3.second();
        try {
            TreeNodeData userObject = (TreeNodeData) node.getUserObject();
            Object cellValue = null;
            if (userObject.type == NodeKind.AZ)
                return valueForGroup(userObject.getControl(), layer);

            if (userObject.type == NodeKind.AV)
                return valueForElement(userObject.getAssetThreat(), layer);

            if (userObject.type == NodeKind.AVT)
                return valueForElement(userObject.getAssetThreat(), layer);

            cellValue = userObject.getAttribute(layer, format);
            if (cellValue != null) return cellValue;

            // Each child is resolved through this same method, so a subtree is computed bottom-up
            // and each inner node caches its own result.
            Enumeration children = node.children();
            boolean first = true;
            Object accumulator = null;

            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
                if (first) {
                    accumulator = cellValueOf(child, layer);
                    // When doubleBreak is true, the first child's value is returned directly and
                    // nothing is cached; only when it is false are all children folded through
                    // combine.
                    if (doubleBreak) return accumulator;
                    first = false;
                    if (doubleBreak) break;
                    continue;
                }
                cellValue = combine(accumulator, cellValueOf(child, layer));
                if (doubleBreak) return cellValue;
                accumulator = cellValue;
                if (doubleBreak) break;
            }


            // An empty fold is replaced by orDefault before being stored, so a childless node
            // caches a placeholder and later lookups hit the cache.
            return userObject.putAttribute(layer, format, orDefault(accumulator));
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    /**
     * Substitutes a placeholder for a missing value: Measure2.EMPTY for plain projects and for
     * IMPACT mode, ColorRange.UNKNOWN for extended projects in other modes.
     */
    private Object orDefault(Object value) {
        if (value != null) return value;
        if (project.isExtended()) {
            if (mode == DisplayMode.IMPACT) return Measure2.EMPTY;
            return ColorRange.UNKNOWN;
        } else return Measure2.EMPTY;
    }

    /**
     * Merges two child values, treating null as neutral: extended projects keep the larger value
     * for the mode, plain projects add the measures.
     */
    private Object combine(Object value, Object next) {
        if (value == null) return next;
        if (next == null) return value;
        try {
            if (project.isExtended()) {
                if (mode == DisplayMode.IMPACT) return Measure2.max(project, (Measure2) value, (Measure2) next);
                else return ColorRange.max((ColorRange) value, (ColorRange) next);
            } else {
                double v1 = ((Measure2) value).getValue(), v2 = ((Measure2) next).getValue();
                // A zero on either side returns the other side's raw double rather than a
                // Measure2; example v1 = 0, v2 = 3.5 gives 3.5, while v1 = 2, v2 = 3 gives
                // Measure2.fromValue(project, 5).
                if (v1 == 0) return v2;
                if (v2 == 0) return v1;
                return Measure2.fromValue(project, v1 + v2);
            }
        } catch (Exception ex) {
            // A failed cast or computation keeps the value accumulated so far.
            return value;
        }
    }

    /**
     * Looks up the element's resolved node for this layer; IMPACT mode reads resolverFor and may
     * turn it into a share, extended projects read layoutFor as is, and other projects read
     * viewFor through shareOfAlt.
     */
    private Object valueForElement(RowBinding binding, LayerName layer) {
        Node2 node2 = resolver.resolve(binding, layer);
        if (node2 == null) return null;
        if (mode == DisplayMode.IMPACT) {
            Measure2 measure = node2.resolverFor(format);
            return shareOf(binding.getKey(), layer, measure);
        } else if (project.isExtended()) return node2.layoutFor(format);
        else {
            Measure2 m = node2.viewFor(format);
            return shareOfAlt(binding.getKey(), layer, m);
        }
    }

    private Object valueForGroup(Binding group, LayerName layer) {
        CacheEntry at = group.getType();
        // Groups whose type has no category take their per-layer GroupColumn straight from the
        // group; the others are resolved the same way as elements.
        if ((at.getCategory() == null)) {
            GroupColumn avg = group.getEntry(layer);
            if (avg == null) return null;
            if (mode == DisplayMode.IMPACT) {
                Measure2 measure = avg.resolverFor(format);
                return shareOf(group.getOwner(), layer, measure);
            } else if (project.isExtended()) {
                return avg.layoutFor(format);
            } else {
                Measure2 m = avg.viewFor(format);
                return shareOfAlt(group.getOwner(), layer, m);
            }
        }

        Node2 node2 = resolver.resolve(group, layer);
        if (node2 == null) return null;
        if (mode == DisplayMode.IMPACT) {
            Measure2 measure = node2.resolverFor(format);
            return shareOf(group.getOwner(), layer, measure);
        } else if (project.isExtended()) return node2.layoutFor(format);
        else {
            Measure2 measure2 = node2.viewFor(format);
            return shareOfAlt(group.getOwner(), layer, measure2);
        }
    }

    /**
     * Returns null for a missing or zero measure, so empty cells stay blank. Extended or unflagged
     * projects get the raw measure. Otherwise the result is a ratio: against the project total
     * when there is no node, and against the node's own style value for a leaf. Example: measure
     * 30, total 120 gives FixedMeasure(0.25).
     */
    private Object shareOf(ModelNode node, LayerName layer, Measure2 measure) {
        if ((measure == null) || (measure.getValue() == 0)) return null;

        if (project.isExtended() || project.isNotFlagged()) return measure;

        if (node == null) return new FixedMeasure(measure.getValue() / totals[layer.getIndex()]);

        // Nodes with children yield no share at all.
        if (node.hasChildren()) return null;

        Measure2 value = node.getStyleValue(layer);
        return new FixedMeasure(measure.getValue() / Measure2.valueOrZero(value));
    }

    /**
     * Same rules as shareOf, except that the extended flag does not bypass the ratio.
     */
    private Object shareOfAlt(ModelNode node, LayerName layer, Measure2 measure) {
        if ((measure == null) || (measure.getValue() == 0)) return null;

        if (project.isNotFlagged()) return measure;

        if (node == null) return new FixedMeasure(measure.getValue() / totals[layer.getIndex()]);

        if (node.hasChildren()) return null;

        Measure2 value = node.getStyleValue(layer);
        return new FixedMeasure(measure.getValue() / Measure2.valueOrZero(value));
    }


    void export(String formatName, File file) throws FileNotFoundException, UnsupportedEncodingException {
        boolean doubleBreak = Flags3.first();
        // One format name saves the project instead of exporting the table; the file suffix
        // chooses the structured writer, and the flow returns after that writer only when
        // doubleBreak is true.
        if (formatName.equals(strings[10])) {
            if (file.getName().endsWith(strings[7])) {
                StructuredWriter w = new StructuredWriter(file, project);
                SaveFormat.writeValues(w, project, null, null);
                w.close();
                if (doubleBreak) return;
            }
            CompactDocumentWriter w = new CompactDocumentWriter(file, strings[4], project);
            SaveFormat.writeValues(w, project, null, null);
            w.close();
            return;
        }
        // Writes the table through a print writer opened with the encoding held in the string
        // table.
        PrintWriter writer = new CharsetPrintWriter(file, strings[5]);

        // Each set bit is a visible tree row to export.
        BitSet set = new BitSet();
        int rows = tree.getRowCount();

        // With nothing selected every row is a candidate; otherwise only selected rows and the
        // rows reached from them are marked.
        if (selectedNodes.isEmpty()) {
            for (int i = 0; i < rows; i++) {
                set.set(i);
                if (!doubleBreak) break;
            }
        } else {
            for (int i = 0; i < rows; i++) {
                selectSubtree(set, i);
                if (!doubleBreak) break;
            }
        }

        // One format name picks HTML; any other name falls back to CSV.
        if (formatName.equals(strings[0])) {
            writeHtml(set, writer);
            if (!doubleBreak) writeCsv(set, writer);
        } else writeCsv(set, writer);
        writer.close();
    }

    // marks the row and walks upwards marking its ancestors
    private void selectSubtree(BitSet set, int row) {
        boolean doubleBreak = Flags3.second();
        DefaultMutableTreeNode node = getNodeAt(row);
        // Rows whose node is not selected start no walk; they are marked only when a walk from a
        // selected row below reaches them.
        if (!selectedNodes.contains(node)) return;

        while (true) {
            set.set(row);
            // The inner loop steps to earlier rows until it finds one at a lower tree level, which
            // is the parent in the visible list. Example: levels 0, 1, 2 with row 2 selected mark
            // rows 2, 1 and 0, then the walk passes row 0 and returns.
            int level = node.getLevel();
            int otherLevel;
            do {
                if (--row < 0) {
                    if (!doubleBreak) return;
                } else {
                    node = getNodeAt(row);
                }
                otherLevel = node.getLevel();
                if (otherLevel > level) continue;
            } while ((otherLevel >= level || doubleBreak) && !doubleBreak);
        }
    }


    private void writeCsv(BitSet set, PrintWriter writer) {
        CsvWriter w = new CsvWriter(writer, project);

        boolean doubleBreak = Flags3.second();
        // The header starts at column 1, which skips the unnamed checkbox column.
        int column = 1;
        int rows;
        boolean b = false;
        while (column < columnNames.length) {
            w.writeString(columnNames[column]);
            column++;
            if (doubleBreak) {
                b = true;
                break;
            }
        }
        if (b) {
            rows = column;
        } else {
            w.endRecord();
            rows = tree.getRowCount();
        }
        // Only rows whose bit is set are written, in tree order.
        for (int i = 0; i < rows; i++) {
            if (set.get(i)) writeCsvRow(i, w);
            if (doubleBreak) break;
        }
    }

    private void writeCsvRow(int row, CsvWriter w) {
        boolean doubleBreak = Flags3.second();
        DefaultMutableTreeNode node = getNodeAt(row);
        boolean b = false;
        TreeNodeData userObject = (TreeNodeData) node.getUserObject();
        // The first cell is built from the node's tree depth and its text, so nesting survives in
        // the flat CSV.
        w.writeRepeated(node.getLevel(), userObject.toString());

        // Layer cells go through getValueAt, so cached aggregates and error handling match what
        // the table shows.
        for (int i = 2; i < columnNames.length; i++) {
            w.writeObject(getValueAt(row, i));
            if (doubleBreak) return;
            if (doubleBreak) {
                b = true;
                break;
            }
        }
        if (!b)
            w.endRecord();
    }


    private void writeHtml(BitSet set, PrintWriter writer) {
        boolean doubleBreak = Flags3.first();
        HtmlWriter w = new HtmlWriter(writer);
        String[] strings = ReportTableModel.strings;
        // The heading depends on the mode: IMPACT writes an extra entry before the common title.
        if (mode == DisplayMode.IMPACT) {
            w.writeEntry(1, Messages.lookup(strings[8], TextStyle.Sentence));
            if (!doubleBreak) w.writeEntry(1, Messages.lookup(strings[3], TextStyle.Sentence));
        } else w.writeEntry(1, Messages.lookup(strings[3], TextStyle.Sentence));

        if ((format == null) || format == Page.EMPTY) {
            w.writeIndented(2, Messages.lookup(strings[1], TextStyle.Sentence));
            if (!doubleBreak) w.writeIndented(2, format.getLabel());
        } else w.writeIndented(2, format.getLabel());

        // The table spans the tree column plus the layer columns; example: five column names give
        // four table columns.
        PrintSpec spec = new PrintSpec(1.0, 1, columnNames.length - 1, "", strings[2], strings[6]);
        w.setTableSpec(spec);
        w.endRegion();

        for (int i = 1; i < columnNames.length; i++) {
            w.writeLeft(columnNames[i]);
            if (!doubleBreak) return;
        }
        w.finishPage();
        int rows = tree.getRowCount();

        for (int i = 0; i < rows; i++) {
            if (!doubleBreak) return;
            if (set.get(i)) writeHtmlRow(i, w);
            if (!doubleBreak) break;
        }
        w.beginRegion();
        w.flush();
    }

    private void writeHtmlRow(int row, HtmlWriter w) {
        boolean doubleBreak = Flags3.second();
        DefaultMutableTreeNode node = getNodeAt(row);
        boolean b = false;
        TreeNodeData userObject = (TreeNodeData) node.getUserObject();
        w.endRegion();
        // Indents the row label by twice its tree depth, using the writer's textAt.
        w.writeRight(w.textAt(2 * node.getLevel()) + userObject.toString());

        for (int i = 2; i < columnNames.length; i++) {
            Object value = getValueAt(row, i);
            // Each layer value is formatted by ResultTreeBuilder.renderValue rather than printed
            // directly.
            ResultTreeBuilder.renderValue(w, value);
            if (doubleBreak) return;
            if (doubleBreak) {
                b = true;
                break;
            }

        }
        if (!b)
            w.finishPage();
    }


    /**
     * Message keys, file suffixes and encoding names used by index throughout the class; it has
     * twelve slots, filled once by the static block below.
     */
    private static final String[] strings;

    // XOR-decodes the length-prefixed string table
    static {
        String[] decoded = new String[12];
        // Slots the decoder does not reach hold an empty string rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment has a fixed length; each later length is read from the character that
        // follows the previous segment.
        int segmentLength = 4;
        int offset = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            // A part whose data length is zero is not decoded, and the loop stops.
            if (dataLength == 0) break;
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period seven over the position inside the segment; each
                // char is XORed with key ^ mask. Example: position 8 gives 8 % 7 = 1, mask 65, and
                // with key 56 the XOR operand 56 ^ 65 = 121.
                switch (pos % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Decoded segments fill the table in order, interned.
            decoded[count++] = new String(chars).intern();
            // Moves past the segment. If data remains, the char there is the next length, and the
            // offset++ at the top of the loop steps over it.
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            // After the first part, the loop switches to a second part with its own key and first
            // segment length; after the second part it ends.
            if (lastPart) break;
            data = "";
            dataLength = "".length();
            segmentLength = 3;
            offset = -1;
            key = 67;
            lastPart = true;
        }
        strings = decoded;
    }
}
