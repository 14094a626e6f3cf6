package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel5 extends AbstractTableModel implements DataModel {

    private final Project project;
    private final BindingQuery query;
    private int columnCount;
    private final LayerName[] columns;
    private final String[] columnNames;
    public final String[] columnKeys;

    private final JTree tree;
    private final Page page;

    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int resultIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\u0005';
        int offset = -1;
        decoding:
        while (true) {
            if (encodedLength == 0) { strings = result; break; }
            offset++;
            if (encodedLength == 0) { strings = result; break; }
            char[] chunk = encoded.substring(offset, offset + chunkSize).toCharArray();
            int chunkLength = chunk.length;
            int charIndex = 0;
            int limit = chunkLength;
            char[] chunkCopy = chunk;
            int keyShift = 32;
            int loopFlag;
            if (chunkLength <= 1) {
                loopFlag = 0;
            } else {
                loopFlag = 1;
            }
            while (true) {
                if (loopFlag == 0) {
                    int key = keyShift;
                    char[] chunkRef = chunkCopy;
                    int index2 = charIndex;
                    while (true) {
                        char[] target = chunkRef;
                        int index3 = index2;
                        int keyPart = key;
                        char ch = chunkRef[index2];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 10;
                                break;
                            case 1:
                                mask = 50;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 11;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 25;
                                break;
                        }
                        target[index3] = (char) (ch ^ (keyPart ^ mask));
                        charIndex++;
                        if (keyShift != 0) {
                            break;
                        }
                        key = keyShift;
                        chunkRef = chunkCopy;
                        index2 = keyShift;
                    }
                    loopFlag = 1;
                    continue;
                }
                int key = limit;
                char[] chunkRef = chunkCopy;
                int index2 = keyShift;
                limit = key;
                if (key <= charIndex) {
                    String value = new String(chunkCopy).intern();
                    int index3 = limit;
                    result[resultIndex++] = value;
                    if ((offset += chunkSize) < encodedLength) {
                        chunkSize = encoded.charAt(offset);
                        break;
                    }
                    strings = result;
                    break decoding;
                }
                loopFlag = 0;
            }
        }
    }

    TreeTableModel5(Project project, Page page, BindingQuery query, RowSelectRenderer tree) {
        this.project = project;
        this.query = query;
        this.page = page;
        this.tree = tree;

        columnCount = 1;
        columnCount += project.getVisibleItems().size();

        columns = new LayerName[columnCount];

        boolean enabled = Flags.isEnabled();

        columnNames = new String[columnCount];
        columnNames[0] = Messages.getMessage(strings[0]);

        columnKeys = new String[columnCount];

        int index = 1;
        for (LayerName item : project.getVisibleItems()) {
            columns[index] = item;
            columnNames[index] = item.getPrefix();
            columnKeys[index] = item.getFull();
            index++;
            if (enabled) {
                break;
            }
        }
    }

    @Override
    public Object getValue(int row) {

        TreePath p = tree.getPathForRow(row);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();

        Object value = node.getUserObject();

        return value;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == 0) {
            return JTree.class;
        } else if (project.isStrictMode()) {
            return String.class;
        } else {
            return ColorRange.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column) {

        Object node = getValue(row);

        Object value = null;

        try {
            LayerName item = columns[column];
            if (item == null) {
                return null;
            }

            if (node instanceof Project) {
                value = cellValue(item);
            } else if (node instanceof ModelNode) {
                value = cellValueForNode((ModelNode) node, item);
            } else if (node instanceof ZoneFilter) {
                value = cellValueForPath((ZoneFilter) node, item);
            } else if (node instanceof ItemRef) {
                value = rowValue((ItemRef) node, item);
            } else if (node instanceof ColumnBinding) {
                value = rowValueFormatted((ColumnBinding) node, item);
            } else if (node instanceof ValueBinding) {
                value = rowValueAlt((ValueBinding) node, item);
            } else if (node instanceof SourceValue) {
                value = leafValue((SourceValue) node, item);
            } else {
                DebugLog.logLabeled(strings[2], node.getClass());
            }
        } catch (Exception e) {
            ErrorLog.logErrorDetails(e, strings[1], null, node);
        }
        return value;
    }

    private Object cellValue(LayerName item) {

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBinding(null, null, null, item);
        } else {
            setting = query.findFirstSetting(null, null, null, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object cellValueForNode(ModelNode node, LayerName item) {

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBinding(node, null, null, item);
        } else {
            setting = query.findFirstSetting(node, null, null, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object cellValueForPath(ZoneFilter zone, LayerName item) {

        if (item != zone.getType()) {
            return null;
        }

        ModelNode node = zone.getZone();

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBinding(node, null, null, item);
        } else {
            setting = query.findFirstSetting(node, null, null, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object rowValue(ItemRef ref, LayerName item) {

        ModelNode node = ref.getItem();
        ModelNode depends = ref.getKey();
        LayerName zone = ref.getSlot();

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBindingAt(node, depends, null, zone, item);
        } else {
            setting = query.findFirstSettingAt(node, depends, null, zone, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object rowValueFormatted(ColumnBinding binding, LayerName item) {

        ModelNode owner = binding.getItem();
        ModelNode dependent = binding.getKey();
        LayerName propertyType = binding.getSlot();
        Category bindType = binding.getColumn();

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBindingAt(owner, dependent, bindType, propertyType, item);
        } else {
            setting = query.findFirstSettingAt(owner, dependent, bindType, propertyType, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object rowValueAlt(ValueBinding binding, LayerName item) {

        ModelNode owner = binding.getItem();
        ModelNode dependent = binding.getKey();
        LayerName value = binding.getSlot();
        Flags bindType = binding.getValue();

        Measure2 setting;
        if (project.isReadOnly()) {
            return query.findFirstBindingByValue(owner, dependent, bindType, value, item);
        } else {
            setting = query.findFirstSettingByValue(owner, dependent, bindType, value, item);
            if (setting != null && setting.getValue() != 0.0) {
                return setting;
            } else {
                return null;
            }
        }
    }

    private Object leafValue(SourceValue ref, LayerName item) {

        Node2 node = ref.getSource();

        if (project.isReadOnly()) {
            if (node.getParent() == item) {
                return node.layoutFor(page);
            } else {
                return ColorBand.UNKNOWN_BAND;
            }
        } else {
            if (node.getParent() == item) {
                return node.viewFor(page);
            } else {
                return Measure2.EMPTY;
            }
        }
    }
}
