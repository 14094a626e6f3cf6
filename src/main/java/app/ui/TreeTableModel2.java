/*
 * Turns a JTree's visible rows into table rows: table row i is the node at tree row i, so the row
 * count follows expansion and collapse. Column 0 returns the tree itself, column 1 maps to
 * Page.EMPTY, and later columns map to registry columns. For columns other than 0, evaluations
 * give a per-page value, chain nodes take the ColorBand maximum over their children recursively,
 * and other user objects give null. No cell is editable.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Table model over a JTree: column 0 is the tree itself, the other columns show values for each node.
class TreeTableModel2 extends AbstractTableModel {
    private final String[] headers =
            new String[]{Messages.translate(labels[0]), Messages.translate(labels[1])};

    private final CategoryRegistry2 dataSource;

    private final Project context;

    /**
     * Captured once at construction.
     */
    private final int columnCount;

    private JTree tree;

    TreeTableModel2(JTree tree, Project context) {
        this.tree = tree;
        dataSource = context.getEventBus();
        this.context = context;
        columnCount = dataSource.getColumns().size();
    }

    @Override
    public int getColumnCount() {
        return 2 + columnCount;
    }

    @Override
    public Class getColumnClass(int column) {
        // Column 0's class is JTree because its value is the tree itself.
        return column == 0 ? JTree.class : String.class;
    }

    @Override
    public String getColumnName(int column) {
        // Columns 0 and 1 take fixed headers; from 2 on, names come from registry column index
        // column - 2.
        return column <= 1 ? headers[column] : columnAt(column).getName();
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The node is looked up through the tree on every call, so cells follow the tree's current
        // expansion state.
        return valueForNode(nodeAtRow(rowIndex), columnIndex);
    }

    private Object valueForNode(DefaultMutableTreeNode node, int column) {
        if (column == 0) return tree;

        Object object = node.getUserObject();

        try {
            // A LabeledValue wrapper is unwrapped first so the type checks below see the inner
            // value.
            if (object instanceof LabeledValue)
                object = ((LabeledValue) object).getValue();

            if (object instanceof ChainNode)
                return aggregateValue(node, column);

            if (object instanceof Evaluation)
                return valueForItem((Evaluation) object, column);
        } catch (Exception e) {
            // The failure is logged with the offending object, and the cell falls back to
            // valueForColumn, which gives null for any column but 0.
            ErrorLog.logErrorDetails(e, labels[2], null, object);
        }

        return valueForColumn(column);
    }

    private Object aggregateValue(DefaultMutableTreeNode node, int column) {
        // Starts at ZERO_BAND and folds in each child's value with ColorBand.max; non-ColorBand
        // results such as null are skipped, so a node with no banded descendants shows ZERO_BAND,
        // and children A and B give max(max(ZERO_BAND, A), B).
        ColorRange v = ColorBand.ZERO_BAND;

        for (int i = 0; i < node.getChildCount(); i++) {
            // Recursion goes back through valueForNode, so nested chain nodes are aggregated
            // depth-first.
            Object val = valueForNode((DefaultMutableTreeNode) node.getChildAt(i), column);
            if (val instanceof ColorBand)
                v = ColorBand.max(v, (ColorBand) val);
        }
        return v;
    }

    private Object valueForItem(Evaluation item, int column) {
        if (column == 0) return tree;
        Page page = columnAt(column);
        // When the context reports enabled, the full value for the page is shown; otherwise only
        // the base value.
        if (context.isEnabled())
            return item.getValueFor(page);
        return item.getBaseFor(page);
    }

    private Object valueForColumn(int column) {
        if (column == 0) return tree;
        return null;
    }

    public Page columnAt(int column) {
        if (column == 1) return Page.EMPTY;
        // Subtracting 2 maps column 2 to registry index 0; column 0 gives null.
        if (column - 1 - 1 < 0) return null;
        return dataSource.getColumn(column - 1 - 1);
    }

    public DefaultMutableTreeNode nodeAtRow(int row) {
        // Null for a row outside the tree's current visible range.
        TreePath tp = tree.getPathForRow(row);
        if (tp == null) return null;
        return (DefaultMutableTreeNode) tp.getLastPathComponent();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Text entries read by index: 0 and 1 as column headers and 2 as the error-log message; set
     * once by the static initializer below.
     */
    private static final String[] labels;

    static {
        String[] unobfuscated = new String[3];
        java.util.Arrays.fill(unobfuscated, "");
        int unobfuscatedIndex = 0;
        String obfuscated = "";
        int obfuscatedLength = obfuscated.length();
        int segmentLength = 5;
        int position = -1;
        int encodedKey = 103;

        while (true) {
            if (obfuscatedLength == 0) break;
            position++;
            char[] toCharArray = obfuscated.substring(position, position + segmentLength).toCharArray();
            int key = 0;
            do {
                int mask;
                switch (key % 7) {
                    case 5:
                        mask = 56;
                        break;
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                toCharArray[key] = (char) (toCharArray[key] ^ (encodedKey ^ mask));
                key++;
            } while (key < toCharArray.length);
            unobfuscated[unobfuscatedIndex++] = new String(toCharArray).intern();
            position += segmentLength;
            if (position >= obfuscatedLength)
                break;
            // the length of the next segment is stored in the character before it
            segmentLength = obfuscated.charAt(position);
        }
        labels = unobfuscated;
    }
}
