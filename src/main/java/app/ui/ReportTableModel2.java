/*
 * A Swing table model over a JTree of KeyedTreeNodes, with a tree column followed by one column
 * per visible project layer. getValueAt checks each row's node kind and takes the value from the
 * WeightedGraph: per ModelNode effects, Category3 measures, or graph-wide measures. Edits reach
 * the graph only for kind 2 rows, and only when isCellEditable allows them. writeCsv reuses
 * getColumnName and getValueAt, so the export matches what the table shows.
 */
package app.ui;

import java.io.PrintWriter;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class ReportTableModel2 extends AbstractTableModel {

    /**
     * Holds every layer value this table shows and receives every edit.
     */
    private final WeightedGraph     model;
    private final Project              project;
    private       String[]          columnNames;
    /**
     * Slot 0 stays null, and column() uses that to mark the tree column.
     */
    private       LayerName[] columns;
    String[] columnTips;

    private int columnCount;

    private JTree tree;

    ReportTableModel2( WeightedGraph model, JTree tree ) {
        this.model = model;
        this.project = model.getProject();
        this.tree = tree;

        columnCount = 1;
        columnCount += project.getVisibleItems().size();
        columns = new LayerName[columnCount];

        columnNames = new String[columnCount];
        // The tree column's header is a format label filled with two message lookups.
        columnNames[0] = String.format( MESSAGES_LABELS[3], Messages.getMessage( MESSAGES_LABELS[1] ), Messages.getMessage( MESSAGES_LABELS[2] ) );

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
        return tree.getRowCount();
    }

    /**
     * Returns null for an index with no tree path.
     */
    KeyedTreeNode rowNode( int rowIndex ) {
        TreePath path = tree.getPathForRow( rowIndex );
        if (path == null) {
            return null;
        }
        return (KeyedTreeNode) path.getLastPathComponent();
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
     * Editing needs an editable project and the enterprise edition, and even then row 0 and the
     * tree column are locked. With both conditions met, (0, 2) gives false and (3, 2) gives true.
     */
    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {

        if (!Project.isEditable( project )) {
            return false;
        } else if (EditionInfo.isEnterpriseEdition()) {

            // Everything except the first row and the tree column is editable
            return rowIndex > 0 && columnIndex > 0;
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex ) {

        // A null node here throws inside the try block and ends up logged and returned as null.
        KeyedTreeNode node = rowNode( rowIndex );

        LayerName col = column( columnIndex );
        try {
            if (col == null) {
                return node.getPrimaryValue();
            }

            // Kinds 2 and 6 read the same ModelNode value, kind 5 reads a Category3, and kind 1
            // ignores the row and reads the graph-wide measure for the column.
            switch (node.getKind()) {
                case 2:
                    return nodeCellValue( (ModelNode) node.getPrimaryValue(), col );

                case 6:
                    return nodeCellValue( (ModelNode) node.getPrimaryValue(), col );

                case 5:
                    return referenceCellValue( (Category3) node.getPrimaryValue(), col );

                case 1:
                    return itemCellValue( col );
                default:
                    return null;
            }
        }
        catch (Exception ex) {
            ErrorLog.logErrorDetails( ex, MESSAGES_LABELS[0], null, node, col );
            return null;
        }
    }

    /**
     * An auto value takes precedence over any stored effect. A missing effect or a missing measure
     * gives EMPTY, so this method never returns null.
     */
    private Object nodeCellValue( ModelNode node, LayerName col ) {

        if (model.isAutoValue( node, col )) {
            return Measure2.AUTO;
        }

        Effect effect = model.getEffect( node, col );
        if (effect == null) {
            return Measure2.EMPTY;
        } else {
            Measure2 value = effect.value();

            if (value == null) {
                return Measure2.EMPTY;
            } else {
                return value;
            }
        }
    }

    private Measure2 referenceCellValue( Category3 node, LayerName col ) {

        Measure2 value = model.getMeasureFor( node, col );

        return value;
    }

    private Measure2 itemCellValue( LayerName col ) {

        Measure2 value = model.getMeasure( col );

        return value;
    }

    /**
     * The tree column and every row kind other than 2 are ignored. The ModelNode comes from
     * getUserObject, not from the getPrimaryValue used when reading.
     */
    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {

        // instanceof is already false for null, so this is true exactly when the value is an
        // EditValue.
        boolean cancelled = value != null && value instanceof EditValue;

        if (cancelled) {
            value = ((EditValue) value).value;
        }

        LayerName myColumn = column( columnIndex );
        if (myColumn == null) {
            return;
        }

        KeyedTreeNode node = rowNode( rowIndex );

        if (node.getKind() != 2) {

            return;
        }

        ModelNode modelNode = (ModelNode) node.getUserObject();

        if (modelNode == null) {
            return;
        }

        // A null value removes the effect from the graph instead of storing an empty one.
        if (value == null) {
            model.clearEffect( modelNode, myColumn );

            fireTableDataChanged();
            return;
        }

        // Other value types are ignored without raising an error.
        if (value instanceof Measure2) {

            Measure2 measure = (Measure2) value;

            Effect effect = new Effect( project, measure, null, null );

            model.setEffect( modelNode, myColumn, effect );

            fireTableDataChanged();
        }
    }

    /**
     * Headers come from getColumnName, and the layer cells come from getValueAt, so the exported
     * values match the on-screen values, including AUTO and EMPTY.
     */
    void writeCsv( PrintWriter out ) {
        CsvWriter csv = new CsvWriter( out, project );

        for (int idx = 0; idx < getColumnCount(); idx++) {
            csv.writeString( getColumnName( idx ) );
        }
        csv.endRecord();

        for (int row = 0; row < tree.getRowCount(); row++) {
            KeyedTreeNode node = rowNode( row );

            for (int col = 0; col < getColumnCount(); col++) {
                if (col == 0) {
                    // The count is the path length minus 1; a node three components deep gives 2.
                    csv.writeRepeated( tree.getPathForRow( row ).getPathCount() - 1, node.toString() );
                } else {
                    csv.writeObject( getValueAt( row, col ) );
                }
            }
            csv.endRecord();
        }
    }

    /**
     * Out-of-range rows and primary values that are not ModelNodes are caught and turned into
     * null.
     */
    public ModelNode rowObject( int rowIndex ) {
        try {
            KeyedTreeNode node = rowNode( rowIndex );

            return (ModelNode) node.getPrimaryValue();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Index 0 and out-of-range indexes both give null.
     */
    public LayerName column( int columnIndex ) {
        try {
            return columns[columnIndex];
        }
        catch (Exception ex) {
            return null;
        }
    }

    private static final String[] MESSAGES_LABELS;

    // Label strings are stored XOR-encoded and decoded on class load
    static {
        // The two loops below fill consecutive slots, each with its own decode key.
        String[] data = new String[4];
        java.util.Arrays.fill( data, "" );
        int count = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 14;
        int pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            data[count++] = decodeLabel( encoded.substring( pos, pos + partLength ), 13 );
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt( pos );
                continue;
            }
            break;
        }

        encoded = "";
        encodedLength = encoded.length();
        partLength = 5;
        pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            data[count++] = decodeLabel( encoded.substring( pos, pos + partLength ), 87 );
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt( pos );
                continue;
            }
            break;
        }

        MESSAGES_LABELS = data;
    }

    /**
     * Same scheme as the other table model, but with its own mask. Each character is XORed with
     * the key combined with the mask entry at its position modulo 7.
     */
    private static String decodeLabel( String part, int key ) {
        int[] mask = new int[]{110, 9, 105, 97, 3, 122, 102};
        char[] chars = part.toCharArray();
        int idx = 0;
        do {
            chars[idx] = (char) (chars[idx] ^ (key ^ mask[idx % 7]));
        } while (++idx < chars.length);
        return new String( chars ).intern();
    }
}
