/*
 * A Swing table model that mirrors the visible rows of a JTree, putting each row's user object in
 * column 0 and one column per visible project layer after it. Layer cells read an Effect from the
 * row's ModelNode through getStyle, and edits write one back through setStyle. setHighlightSources
 * fills five node sets from the selected nodes' relations, and rowColor uses those sets to pick
 * each row's background colour. writeCsv walks the same tree rows to export names and measures,
 * and the enabled flag changes only how that export reads each measure.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class HighlightTableModel extends AbstractTableModel {

    private final Project project;
    private final String[]          columnNames;
    /**
     * Parallel to columnNames; slot 0 stays null, so column() gives null for the tree column, and
     * getValueAt and setValueAt rely on that.
     */
    private final LayerName[] columns;
    /**
     * Slot 0 is never set; slots 1 and up hold each layer's full name.
     */
    String[] columnTips;

    /**
     * One tree column plus one per visible layer, so three visible layers give 4.
     */
    private int columnCount;

    private final JTree        tree;

    /**
     * Read only by writeRow, where it picks between getStyle(...).value() and getStyleValue(...).
     */
    private boolean enabled;
    // Highlighted Node
    private final Set<ModelNode> selected   = new HashSet<>();
    private final Set<ModelNode> inherited  = new HashSet<>();
    private final Set<ModelNode> referencedBy = new HashSet<>();
    private final Set<ModelNode> references = new HashSet<>();
    private final Set<ModelNode> alternates = new HashSet<>();

    /**
     * getVisibleItems() is read twice: once to size the arrays and once to fill them, so both
     * reads must give the same items in the same order.
     */
    HighlightTableModel( Project project, JTree tree ) {
        this.enabled = true;
        this.project = project;
        this.tree = tree;

        columnCount = 1;
        columnCount += project.getVisibleItems().size();
        columns = new LayerName[columnCount];

        columnNames = new String[columnCount];
        columnNames[0] = Messages.getMessage( MESSAGES_LABELS[1] );

        columnTips = new String[columnCount];

        int     idx = 1;
        for (LayerName layerName : project.getVisibleItems()) {
            columns[idx] = layerName;
            columnNames[idx] = layerName.getPrefix();
            columnTips[idx] = layerName.getFull();
            idx++;
        }
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName( int columnIndex ) {
        return columnNames[columnIndex];
    }

    @Override
    public int getRowCount() {
        // JTree counts only rows that are currently visible, so the row count changes as nodes
        // expand or collapse.
        return tree.getRowCount();
    }

    /**
     * Gives null when the index has no tree path; otherwise it takes the user object of the path's
     * last ViewNode.
     */
    Object rowObject( int rowIndex ) {
        TreePath path;
        path = tree.getPathForRow( rowIndex );
        if (path == null) {
            return null;
        }

        return ((ViewNode)path.getLastPathComponent()).getUserObject();
    }

    boolean isEnabled() {
        return this.enabled;
    }

    void disable() {
        this.enabled = false;
    }

    void enable() {
        this.enabled = true;
    }

    @Override
    public Class getColumnClass( int columnIndex ) {
        if (columnIndex == 0) {
            return JTree.class;
        } else {
            return Measure2.class;
        }
    }

    /**
     * A null column (index 0 or out of range) returns the row object for the tree renderer, and
     * non-ModelNode rows such as categories give null in layer columns. Any exception is logged
     * with the row and turned into null.
     */
    @Override
    public Object getValueAt( int rowIndex, int columnIndex ) {
        Object row = rowObject( rowIndex );
        try {
            LayerName col = column( columnIndex );
            if (col == null) {
                return row;
            } else if (!(row instanceof ModelNode)) {
                return null;
            } else {
                ModelNode inst = (ModelNode) row;
                Effect effect = inst.getStyle( col );
                return effect;
            }
        }
        catch (Exception ex) {
            ErrorLog.logErrorDetails( ex, MESSAGES_LABELS[0], null, row );
            return null;
        }
    }

    /**
     * An EditValue is unwrapped first. After that, null clears the style, an Effect is stored as
     * is, and a Measure2 is wrapped in a new Effect. Any other value type, the tree column and
     * non-ModelNode rows leave the data unchanged.
     */
    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {

        if (value instanceof EditValue) {
            value = ((EditValue) value).value;
        }

        ModelNode distItem = rowNode( rowIndex );
        if (distItem == null) {
            return;
        }

        LayerName column = column( columnIndex );

        if (column == null) {
            return;
        } else if (value == null) {
            distItem.setStyle( column, (Effect) null );
            fireTableDataChanged();
        } else if (value instanceof Effect) {
            distItem.setStyle( column, (Effect) value );
            fireTableDataChanged();
        }
        if (value instanceof Measure2) {
            Effect effect = new Effect( project, (Measure2) value, null, null );

            distItem.setStyle( column, effect );
            fireTableDataChanged();
        }
    }

    /**
     * The header row starts with one extra label cell before all column names, so it holds
     * columnCount + 1 cells.
     */
    void writeCsv( PrintWriter out ) {
        CsvWriter csv = new CsvWriter( out, project );
        csv.writeString( Messages.getMessage( MESSAGES_LABELS[2] ) );

        for (String string : columnNames) {
            csv.writeString( string );
        }
        csv.endRecord();

        // The row limit is read once, so rows that become visible during the export are not
        // written.
        for (int row = 0, rowEnd = tree.getRowCount(); row < rowEnd; row++) {
            writeRow( row, csv );
        }
    }

    private void writeRow( int row, CsvWriter csv ) {
        TreePath path = tree.getPathForRow( row );
        if (path == null) {
            return;
        }

        Object userObject = ((ViewNode) path.getLastPathComponent()).getUserObject();
        // The path count gives the row's depth and sets how many cells writeRepeated gets below.
        int pathCnt = path.getPathCount();

        // Category rows write only their label.
        if (userObject instanceof Category5) {
            csv.writeString( userObject.toString() );
            csv.endRecord();

        } else if (userObject instanceof ModelNode) {
            // ModelNode rows start with an empty cell so that they sit under the header's extra
            // label cell.
            csv.writeNull();

            ModelNode inst = (ModelNode) userObject;
            // The count is depth minus 3; a path of 5 components gives 2.
            csv.writeRepeated( pathCnt - 3, inst.toString() );

            // Nodes with children write only their name; only leaves get measure cells.
            if (inst.hasChildren()) {
                csv.endRecord();
                return;
            }

            for (int idx = 1; idx < columnCount; idx++) {
                Measure2 measure;
                if (isEnabled()) {
                    measure = inst.getStyle( columns[idx] ).value();
                }
                else {
                    measure = inst.getStyleValue( columns[idx] );
                }

                csv.writeObject( measure );


            }
            csv.endRecord();
        }
    }

    /**
     * Index 0 gives the null slot, and an out-of-range index is caught and also gives null.
     */
    public LayerName column( int columnIndex ) {
        try {
            return columns[columnIndex];
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Rows whose user object is not a ModelNode throw a ClassCastException here, which is caught
     * and turned into null.
     */
    public ModelNode rowNode( int rowIndex ) {
        try {
            return (ModelNode) rowObject( rowIndex );
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * The selection is copied, so later changes to the caller's set do not affect it. Each derived
     * set is the union of that relation across all selected nodes. A change event fires once per
     * selected node, and none fires for an empty selection.
     */
    void setHighlightSources( Set<ModelNode> highlightSources ) {
        selected.clear();
        selected.addAll( highlightSources );

        inherited.clear();
        referencedBy.clear();
        references.clear();
        alternates.clear();


        for (ModelNode node : selected) {
            inherited.addAll( node.getRelated() );
            referencedBy.addAll( node.getParentLinks().keySet() );
            references.addAll( node.getChildLinks().keySet() );
            alternates.addAll( node.getDependencies() );

            fireTableDataChanged();
        }
    }

    /**
     * The first matching set wins, in the order selected, referencedBy, references, inherited,
     * alternates. For example, a node that both references a selected node and inherits from one
     * gets REFERENCED_BY. Rows that are not ModelNodes keep the caller's colour.
     */
    public Color rowColor( int rowIndex, Color colour ) {

        ModelNode node = rowNode( rowIndex );
        if (node == null) {
            return colour;
        }

        if (selected.contains( node )) {
            return ColorPalette2.SELECTED;
        } else if (referencedBy.contains( node )) {
            return ColorPalette2.REFERENCED_BY;
        } else if (references.contains( node )) {
            return ColorPalette2.REFERENCES;
        } else if (inherited.contains( node )) {
            return ColorPalette2.INHERITED;
        } else if (alternates.contains( node )) {
            return ColorPalette2.ALTERNATES;
        } else {
            return colour;
        }
    }

    private static final String[] MESSAGES_LABELS;

    // Label strings are stored XOR-encoded and decoded on class load
    static {
        String[] data = new String[3];
        java.util.Arrays.fill(data, "");
        int count = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 10;
        int pos = -1;
        // After each part, the character at the next position holds the length of the part that
        // follows.
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            if (encodedLength == 0) break;
            data[count++] = decodeLabel( encoded.substring( pos, pos + partLength ), 22 );
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt( pos );
                continue;
            }
            break;
        }

        MESSAGES_LABELS = data;
    }

    /**
     * Each character is XORed with the key combined with a mask entry, and the mask repeats every
     * 7 characters. The decoded string is interned.
     */
    private static String decodeLabel( String part, int key ) {
        int[] mask = new int[]{123, 29, 120, 2, 108, 79, 29};
        char[] chars = part.toCharArray();
        int idx = 0;
        do {
            chars[idx] = (char) (chars[idx] ^ (key ^ mask[idx % 7]));
        } while (++idx < chars.length);
        return new String( chars ).intern();
    }
}
