package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

class TreeTablePanel2 extends JPanel {
    private final RowSelectRenderer tree;
    private final JTable table;
    private final TreeTableModel5 tableModel;
    private final Project context;

    TreeTablePanel2(Project context, Page column, Collection<Binding2> notifications) {
        super(new BorderLayout());

        this.context = context;

        BindingQuery query = new BindingQuery(context, column, notifications);

        tree = buildTree(query);
        tree.setCellRenderer(new NodeRenderer(context));

        tableModel = new TreeTableModel5(context, column, query, tree);

        table = new JTable(tableModel);
        table.setRowHeight(ThemeDefaults.getScaledSizeA());
        table.setGridColor(Color.LIGHT_GRAY);
        table.addMouseListener(new TreePopupHandler(this, context, null));

        TableColumnModel columnModel = table.getColumnModel();

        JTableHeader header = new TooltipTableHeader(columnModel, tableModel.columnKeys);
        header.setReorderingAllowed(false);
        table.setTableHeader(header);

        BlankCellRenderer headerRenderer = new BlankCellRenderer();
        TableCellRenderer valueRenderer = context.isEditable() ? new BooleanRenderer(tree)
                : new DefaultCellRenderer(tree);

        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn columnX = columnModel.getColumn(i);
            columnX.setHeaderRenderer(headerRenderer);
            int modelIndex = table.convertColumnIndexToModel(i);
            if (modelIndex == 0) {
                columnX.setCellRenderer(tree);
                columnX.setPreferredWidth(400);
            } else {
                columnX.setCellRenderer(valueRenderer);
                columnX.setPreferredWidth(50);
            }
        }
        add(new JScrollPane(table), layoutConstraint.isEmpty() ? null : layoutConstraint);
    }

    private RowSelectRenderer buildTree(BindingQuery query) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(context);

        for (ModelNode card : query.findBoundItems())
            root.add(buildNode(card, query));

        return new RowSelectRenderer(context, root);
    }

    private MutableTreeNode buildNode(ModelNode card, BindingQuery query) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(card);
        for (LayerName type : query.findSlotsFor(card))
            node.add(buildGroupNode(card, type, query));

        return node;
    }

    /**
     * Builds a node for an Item-Type pair.
     */
    private MutableTreeNode buildGroupNode(ModelNode card, LayerName type, BindingQuery query) {
        ZoneFilter pair = new ZoneFilter(card, type);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(pair);
        for (ModelNode item : query.findItemsFor(card, type))
            node.add(buildLeafNode(pair, item, query));

        return node;
    }

    /**
     * Builds a node for an Item and a set of its column values.
     */
    private MutableTreeNode buildLeafNode(ZoneFilter pair, ModelNode item, BindingQuery query) {
        ItemRef itemNode = new ItemRef(pair, item);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(itemNode);

        ModelNode card = pair.getZone();
        LayerName type = pair.getType();

        for (Binding2 binding : query.findBindings(card, type, item)) {
            ColumnBinding valueNode = new ColumnBinding(itemNode, binding);
            node.add(new DefaultMutableTreeNode(valueNode));
        }

        Set<Object> range = new HashSet<>();
        for (Binding2 binding : query.findUnmappedBindings(card, type, item)) {
            Node2 source = binding.getSource();
            if (source instanceof GroupColumn) {
                if (range.add(((GroupColumn) source).getLabel())) {
                    ValueBinding valueNode = new ValueBinding(itemNode, binding);
                    node.add(new DefaultMutableTreeNode(valueNode));
                }
            } else {
                ValueBinding valueNode = new ValueBinding(itemNode, binding);
                node.add(new DefaultMutableTreeNode(valueNode));
            }
        }
        return node;
    }

    static JTable tableOf(TreeTablePanel2 panel) {
        return panel.table;
    }

    static RowSelectRenderer treeOf(TreeTablePanel2 panel) {
        return panel.tree;
    }

    static TreeTableModel5 tableModelOf(TreeTablePanel2 panel) {
        return panel.tableModel;
    }

    private static final String layoutConstraint;


    static {
        char[] chars = "".toCharArray();
        int seed = 61;
        int index = 0;
        if (chars.length > 0)
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 51;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);

        layoutConstraint = new String(chars).intern();
    }
}
