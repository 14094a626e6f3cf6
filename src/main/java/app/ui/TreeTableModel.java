package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel extends AbstractTableModel {
    private final boolean readOnly;

    static final int checkColumn;
    static final int treeColumn;
    static final int colorColumn;
    static final int nameColumn;
    static final int valueColumn;
    static final int extraColumn;
    static final int detailColumn;

    private final Project context;
    private final OptionNames settings;
    private final Set selectedObjects = new HashSet();
    private int columnCount;
    private final String[] columnNames;
    public final String[] cellTexts;
    private final JTree tree;
    private final UndoHistory provider;
    private long lastModified = Long.MIN_VALUE;
    private final SnapshotStore rules;

    private static final String[] lookupStrings;

    static {
        // Decodes the lookup strings, then numbers the columns
        String[] strsDecrypted = new String[8];
        java.util.Arrays.fill(strsDecrypted, "");
        int i = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\u0004';
        int key = 65;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            if (encodedLength == 0) break;
            char[] chars = encoded.substring(pos, pos + c).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strsDecrypted[i++] = new String(chars).intern();
            pos += c;
            if (pos < encodedLength) {
                c = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            c = '\u0006';
            key = 63;
            pos = -1;
            secondBlock = true;
        }
        lookupStrings = strsDecrypted;
        int column = 0;
        checkColumn = column++;
        treeColumn = column++;
        colorColumn = column++;
        nameColumn = column++;
        valueColumn = column++;
        extraColumn = column++;
        detailColumn = column++;
    }

    TreeTableModel(Project context, JTree tree, UndoHistory provider) {
        this.context = context;
        this.readOnly = !Project.isReadOnly(context);
        this.settings = context.getDocumentState();
        this.tree = tree;
        this.provider = provider;
        this.rules = context.getAlertService();
        this.columnCount = detailColumn + 1;
        this.columnNames = new String[columnCount];
        this.columnNames[treeColumn] = Messages.localize(lookupStrings[5]);
        this.columnNames[colorColumn] = Messages.localize(lookupStrings[4]);
        this.columnNames[nameColumn] = Messages.localize(lookupStrings[1]);
        this.columnNames[valueColumn] = Messages.localize(lookupStrings[6]);
        this.columnNames[extraColumn] = Scale.getShortName(settings.getValue());
        this.columnNames[detailColumn] = Messages.localize(lookupStrings[0]);
        cellTexts = new String[columnCount];
    }

    Object getObjectAtRow(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        } else {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) path.getLastPathComponent();
            return node.getUserObject();
        }
    }

    /**
     * @return the ModelNode for given row in the table, or null if there aren't any
     */
    ModelNode findNodeAtRow(int row) {
        while (row > 0) {
            Object userObject = getObjectAtRow(row);
            if (!(userObject instanceof ModelNode)) {
                row--;
            } else {
                return (ModelNode) userObject;
            }
        }

        return null;
    }

    ModelNode findNodeForNode(DefaultMutableTreeNode node) {
        while (node != null) {
            Object userObject = node.getUserObject();
            if (!(userObject instanceof ModelNode)) {
                node = (DefaultMutableTreeNode) node.getParent();
            } else {
                return (ModelNode) userObject;
            }
        }

        return null;
    }

    Category findCategoryAtRow(int row) {
        Object userObject = getObjectAtRow(row);
        if (!(userObject instanceof Category)) {
            return null;
        }

        return (Category) userObject;
    }

    Category findCategoryForNode(DefaultMutableTreeNode node) {
        Object userObject = node.getUserObject();
        if (!(userObject instanceof Category)) {
            return null;
        }

        return (Category) userObject;
    }

    /*
      TableModel protocol
      ------------------------------------------------------
   */

    public int getColumnCount() {
        return columnCount;
    }

    public Class getColumnClass(int columnIndex) {
        if (columnIndex == checkColumn) {
            return Boolean.class;
        } else if (columnIndex == treeColumn) {
            return JTree.class;
        } else if (columnIndex == colorColumn) {
            return Color.class;
        } else if (columnIndex == nameColumn) {
            return String.class;
        } else if (columnIndex == valueColumn) {
            return PatternKind.class;
        } else if (columnIndex == extraColumn) {
            return FilterKind.class;
        } else if (columnIndex == detailColumn) {
            return OrderKind.class;
        } else {
            return String.class;
        }
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (readOnly) {
            return false;
        }

        Category category = findCategoryAtRow(rowIndex);
        if (category == null) {
            return false;
        }
        if (category.canEdit()) {
            return false;
        }

        ModelNode node = findNodeAtRow(rowIndex);

        if (columnIndex == valueColumn) {
            return canToggle(category);
        } else if (columnIndex == extraColumn) {
            return canLock(category);
        }

        return false;
    }

    private boolean canToggle(Category category) {
        return true;
    }

    private boolean canLock(Category category) {
        return true;
    }


    public Object getValueAt(int row, int column) {
        try {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent();
            ModelNode modelNode = findNodeAtRow(row);
            Category category = findCategoryAtRow(row);

            if (column == checkColumn) {
                return selectedObjects.contains(getObjectAtRow(row));
            } else if (column == treeColumn) {
                return getObjectAtRow(row);
            } else if (column == colorColumn) {
                return colorFor(modelNode, category);
            } else if (column == nameColumn) {
                return textFor(modelNode, category);
            } else if (column == valueColumn) {
                return collectPatternKind(node);
            } else if (column == extraColumn) {
                return collectFilterKind(node);
            } else if (column == detailColumn) {
                return collectOrderKind(node);
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLog.logError(e, lookupStrings[3]);
            return "";
        }
    }

    private Color colorFor(ModelNode node, Category category) {
        if (node == null) {
            return Color.WHITE;
        }

        if (category == null) {
            return rules.hasFlags(node) ? Color.ORANGE : Color.WHITE;
        }

        if (category.getEntries().isEmpty()) {
            return rules.getFlag(node, category) ? Color.RED : Color.LIGHT_GRAY;
        }

        for (Iterator i = category.getEntries().iterator(); i.hasNext(); ) {
            Category c = (Category) i.next();
            if (rules.getFlag(node, c)) {
                return Color.ORANGE;
            }
        }

        return Color.LIGHT_GRAY;
    }

    public void setNote(ModelNode node, Category category, String note) {
        rules.setText(node, category, note);
        fireTableDataChanged();
    }

    String textFor(ModelNode node, Category category) {
        if (node == null || category == null) {
            return "";
        }

        return rules.getText(node, category);
    }

    // Red rows give their own value; orange rows combine the values of their children
    private PatternKind collectPatternKind(DefaultMutableTreeNode node) {
        PatternKind current = null;

        ModelNode modelNode = findNodeForNode(node);
        Category category = findCategoryForNode(node);

        Color color = colorFor(modelNode, category);
        if (color == Color.WHITE) {
            current = null;
        } else if (color == Color.RED) {
            current = rules.resolvePrimary(modelNode, category);
        } else if (color == Color.ORANGE) {
            current = null;
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                DefaultMutableTreeNode child =
                        (DefaultMutableTreeNode) node.getChildAt(i);
                PatternKind candidate = collectPatternKind(child);
                current = LevelLabels.maxPhase(current, candidate);
            }
        }

        return current;
    }

    // Red rows give their own value; orange rows combine the values of their children
    private FilterKind collectFilterKind(DefaultMutableTreeNode node) {
        FilterKind current = null;

        ModelNode modelNode = findNodeForNode(node);
        Category category = findCategoryForNode(node);

        Color color = colorFor(modelNode, category);
        if (color == Color.WHITE) {
            current = null;
        } else if (color == Color.RED) {
            current = rules.resolveSecondary(modelNode, category);
        } else if (color == Color.ORANGE) {
            current = null;
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                DefaultMutableTreeNode child =
                        (DefaultMutableTreeNode) node.getChildAt(i);
                FilterKind candidate = collectFilterKind(child);
                current = LevelLabels.maxType(current, candidate);
            }
        }

        return current;
    }

    // Red rows give their own value; orange rows combine the values of their children
    private OrderKind collectOrderKind(DefaultMutableTreeNode node) {
        OrderKind current = null;

        ModelNode modelNode = findNodeForNode(node);
        Category category = findCategoryForNode(node);

        Color color = colorFor(modelNode, category);
        if (color == Color.WHITE) {
            current = null;
        } else if (color == Color.RED) {
            current = rules.resolveTertiary(modelNode, category);
        } else if (color == Color.ORANGE) {
            current = null;
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                DefaultMutableTreeNode child =
                        (DefaultMutableTreeNode) node.getChildAt(i);
                OrderKind candidate = collectOrderKind(child);
                current = LevelLabels.maxLevelOf(current, candidate);
            }
        }

        return current;
    }

    public void setValueAt(Object value, int row, int column) {
        if (!isCellEditable(row, column)) {
            return;
        }

        ModelNode node = findNodeAtRow(row);
        if (node == null) {
            return;
        }

        Category category = findCategoryAtRow(row);
        if (category == null) {
            return;
        }

        if (value instanceof PatternKind) {
            rules.setPrimary(node, category, (PatternKind) value);
        }
        if (value instanceof FilterKind) {
            rules.setSecondary(node, category, (FilterKind) value);
        }
        if (value instanceof OrderKind) {
            rules.setTertiary(node, category, (OrderKind) value);
        }

        fireTableDataChanged();
    }

    Set selectedSet() {
        return selectedObjects;
    }

    /**
     * Writes the visible rows as CSV; when rows are selected, only those.
     */
    void writeCsv(PrintWriter out) {
        CsvWriter csvWriter = new CsvWriter(out, this.context);

        String[] headings = columnNames;
        for (int i = 0, n = headings.length; i < n; i++) {
            csvWriter.writeString(headings[i]);
        }
        csvWriter.endRecord();

        for (int i = 0, n = tree.getRowCount(); i < n; i++) {
            if (!selectedObjects.isEmpty()) {
                if (!selectedObjects.contains(getObjectAtRow(i))) {
                    continue;
                }
            }

            for (int c = 0; c < columnNames.length; c++) {
                if (c == checkColumn) {
                    csvWriter.writeNull();
                } else if (c == treeColumn) {
                    writeName(csvWriter, i);
                } else if (c == colorColumn) {
                    writeStatus(csvWriter, i);
                } else if (c == nameColumn) {
                    csvWriter.writeNull();
                } else {
                    csvWriter.writeString(LevelLabels.toLabel(getValueAt(i, c)));
                }
            }

            csvWriter.endRecord();
        }
    }

    private void writeStatus(CsvWriter csvWriter, int position) {
        Color color = colorFor(findNodeAtRow(position), findCategoryAtRow(position));
        if (Color.RED.equals(color)) {
            csvWriter.writeString(Messages.localize(lookupStrings[7]));
        } else if (Color.ORANGE.equals(color)) {
            csvWriter.writeString(Messages.localize(lookupStrings[2]));
        } else {
            csvWriter.writeNull();
        }
    }

    private void writeName(CsvWriter csvWriter, int index) {
        TreePath path = tree.getPathForRow(index);
        if (path == null) {
            csvWriter.writeString("");
            return;
        }

        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) path.getLastPathComponent();
        Object userObject = node.getUserObject();

        csvWriter.writeRepeated(path.getPathCount() - 1, userObject.toString());
    }

    /**
     * Toggles the flag of the category at the given row for the
     * model node of that row.
     */
    void toggleRow(int rowIndex) {
        try {
            ModelNode modelNode = findNodeAtRow(rowIndex);
            Category category = findCategoryAtRow(rowIndex);
            if (modelNode == null) {
                return;
            }
            if (category == null) {
                return;
            }
            rules.setFlag(modelNode, category, !rules.getFlag(modelNode, category));
            fireTableDataChanged();
        } catch (Exception e) {
            DialogReporter.handle(e);
        }
    }
}
