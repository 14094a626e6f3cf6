package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A panel that displays a table of the objects selected in the tree. The cell
 * renderer of the value columns depends on the active display mode.
 *
 */
class ObjectTablePanel extends JPanel implements ExitListener {

    private static final String[] labels;
    private final GroupingPanel context;
    private final Page settings;
    private final Set<DefaultMutableTreeNode> rootNodes;
    private final ReportTableModel model;
    private final JTable table;
    private final TableColumnModel columnModel;

    /**
     * Creates the table panel for the given tree panel and display mode.
     * @param context the main tree panel
     * @param mode the active display mode
     * @param settings the settings passed to the table model
     */
    ObjectTablePanel(GroupingPanel context, DisplayMode mode, Page settings) {
        super(new BorderLayout());
        this.context = context;
        this.settings = settings;

        RowSelectRenderer renderer = context.getTree();
        rootNodes = context.getSelectedNodes();
        Project model1 = context.getModel();

        model = new ReportTableModel(context, mode, settings);
        table = new JTable(model);
        int theme = ThemeDefaults.getScaledSizeA();
        table.setRowHeight(theme);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);

        table.addMouseListener(new TreeRowMouseHandler(this, null));
        RowDragHandler2 row = new RowDragHandler2(model1, table, model);
        table.addMouseListener(row);

        columnModel = table.getColumnModel();

        JTableHeader header = new TooltipTableHeader(columnModel, model.columnUnits);
        header.setReorderingAllowed(false);
        header.addMouseListener(
                new TableHeaderClickListener2(this, context));
        table.setTableHeader(header);

        BlankCellRenderer headerRenderer = new BlankCellRenderer();

        TableCellRenderer defaultRenderer;

        if (mode == DisplayMode.IMPACT) {
            defaultRenderer = new DefaultCellRenderer(renderer);
        } else {
            if (model1.hasBooleanValues()) {
                defaultRenderer = new BooleanRenderer(renderer);
            } else {
                defaultRenderer = new DefaultCellRenderer(renderer);
            }
        }

        for (int i = 0; i < columnModel.getColumnCount(); ++i) {
            TableColumn column = columnModel.getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            int modelIndex = table.convertColumnIndexToModel(i);

            switch (modelIndex) {
                case 0:
                    column.setMaxWidth(40);
                    column.setPreferredWidth(40);
                    break;
                case 1:
                    column.setCellRenderer(renderer);
                    column.setPreferredWidth(400);
                    break;
                default:
                    column.setCellRenderer(defaultRenderer);
                    column.setPreferredWidth(50);
            }
        }

        table.addMouseListener(new RowContextMenuListener(this));
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, Strings.position(this, scrollPane, labels[1]));
    }

    /**
     * Unless the command is 1, clears the attributes of every item in the tree
     * and refreshes the table. Items that fail to clear are skipped.
     * @param command the action command
     */
    @Override
    public void onExit(int command) {
        if (command != 1) {
            Enumeration objects = ((DefaultMutableTreeNode) context.getTree().getModel().getRoot()).preorderEnumeration();
            while (objects.hasMoreElements()) {
                try {
                    ((TreeNodeData) ((DefaultMutableTreeNode) objects.nextElement()).getUserObject()).clearAttributes();
                } catch (Exception e) {
                    continue;
                }
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Writes the table contents to the given file.
     * @param mode the export format passed to the table model
     * @param file the output file
     * @throws FileNotFoundException if the file cannot be created
     * @throws UnsupportedEncodingException if the encoding is unsupported
     */
    void export(String mode, File file) throws FileNotFoundException, UnsupportedEncodingException {
        model.export(mode, file);
    }

    /**
     * Opens the dialogs for the objects collected from the selected nodes. If
     * no nodes are selected or nothing is collected, shows a warning instead.
     * @param mode the document model passed to the opened windows
     */
    void applyAction(DocumentModel mode) {
        if (rootNodes.isEmpty()) {
            DialogReporter.showWarningOn(this, Messages.getString(labels[0]), Messages.getString(labels[6]));
        } else {
            List<Node2> selected = collectSelected();

            if (selected.isEmpty()) {
                DialogReporter.showWarningOn(this, Messages.getString(labels[2]), Messages.getString(labels[3]));
            } else {
                List<Node2> items = new ArrayList<>();
                Set<CacheEntry> groups = new HashSet<>();

                for (Node2 node : selected) {
                    if (node instanceof GroupColumn) {
                        groups.add(((GroupColumn) node).getEntry());
                    } else {
                        items.add(node);
                    }
                }

                Project model1 = context.getModel();

                Iterator<CacheEntry> iterator = groups.iterator();
                while (iterator.hasNext()) {
                    CacheEntry entry = iterator.next();
                    if (EntryDialogs.edit(model1, null, entry, this.getGraphicsConfiguration())) {
                        refreshTable();
                    }
                }

                int count = items.size();
                if (count > 0) {
                    WindowLauncher.launch(model1, items, mode, this, context.getTitle(), this.getGraphicsConfiguration());
                }
            }
        }
    }

    /**
     * Collects the nodes that belong to the selected tree items. Failures are
     * logged and the item is skipped.
     * @return the list of collected nodes
     */
    ArrayList<Node2> collectSelected() {
        ArrayList<Node2> items = new ArrayList<>();

        for (DefaultMutableTreeNode node : rootNodes) {
            try {
                TreeNodeData selected = (TreeNodeData) node.getUserObject();
                switch (selected.type) {
                    case ROOT_NODE:
                        items.addAll(context.getModel().getRenderer().getNodes());
                        break;
                    case NODE_LAYER_SUMMARY:
                        DebugLog.logLabeled(labels[5], selected.type);
                        break;
                    case NODE_SUMMARY:
                        DebugLog.logLabeled(labels[4], selected.type);
                        break;
                    case GROUP_LAYER_SUMMARY:
                        DebugLog.logLabeled(labels[4], selected.type);
                        break;
                    case NODE_LAYER:
                        Set<ModelNode> kinds = collectNodes(selected.getLayer());
                        addMatchingNodes(items, kinds);
                        break;
                    case NODE:
                        Set<ModelNode> nodes = collectClosure(selected.getAsset());
                        addMatchingNodes(items, nodes);
                        break;
                    case GROUP_LAYER:
                        DebugLog.logLabeled(labels[4], selected.type);
                        Category group = selected.getThreat();
                        Set<Category> groups = collectGroups(group);
                        addMatchingGroups(items, groups);
                        break;
                    case IMPACT_LAYER:
                        DebugLog.logLabeled(labels[4], selected.type);
                        break;
                    case IMPACT_LAYER_SUMMARY:
                        DebugLog.logLabeled(labels[4], selected.type);
                        break;
                    case IMPACT_NODE:
                        RowBinding bridge = selected.getAssetThreat();
                        List<Node2> cellVariable = context.getModel().getRenderer().getNodes();
                        for (Node2 node2 : cellVariable) {
                            if (bridge.equals(node2.getBounds())) {
                                items.add(node2);
                            }
                        }
                        break;
                    case CONTROL:
                    case CONTROL_SUMMARY:
                        items.addAll(selected.getControl().getEntries());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return items;
    }

    /**
     * Collects all nodes of a layer and their descendants.
     * @param layer the layer to expand
     * @return a set of nodes reachable from the layer
     */
    private Set<ModelNode> collectNodes(Category5 layer) {
        Set<ModelNode> closure = new HashSet<>();
        for (ModelNode node : layer.getNodes()) {
            addClosure(closure, node);
        }
        return closure;
    }

    /**
     * Collects a node and its descendants.
     * @param root the node to expand
     * @return a set of nodes reachable from the given node
     */
    private Set<ModelNode> collectClosure(ModelNode root) {
        Set<ModelNode> collected = new HashSet<>();
        addClosure(collected, root);
        return collected;
    }

    /**
     * Recursively adds a node and all its descendants to the set.
     * @param set the accumulator set
     * @param model the node to expand
     */
    private void addClosure(Set<ModelNode> set, ModelNode model) {
        set.add(model);
        for (ModelNode child : model.getChildren()) {
            addClosure(set, child);
        }
    }

    /**
     * Collects a category and the categories reachable from it.
     * @param category the category to expand
     * @return a set of categories
     */
    private Set<Category> collectGroups(Category category) {
        Set<Category> collected = new HashSet<>();
        collectGroups(collected, category);
        return collected;
    }

    /**
     * Recursively adds a category and its linked categories to the set.
     * @param set the accumulator set
     * @param group the category to expand
     */
    private void collectGroups(Set<Category> set, Category group) {
        set.add(group);
        for (Category related : group.getLinkedCategories()) {
            collectGroups(set, related);
        }
    }

    /**
     * Adds every node whose kind is contained in the given set.
     * @param items the accumulator list
     * @param set the set of allowed kinds
     */
    private void addMatchingNodes(List<Node2> items, Set<ModelNode> set) {
        List<Node2> cells = context.getModel().getRenderer().getNodes();
        for (Node2 node : cells) {
            if (set.contains(node.getKind())) {
                items.add(node);
            }
        }
    }

    /**
     * Adds every node whose role is contained in the given set.
     * @param items the accumulator list
     * @param set the set of allowed categories
     */
    private void addMatchingGroups(List<Node2> items, Set<Category> set) {
        List<Node2> cells = context.getModel().getRenderer().getNodes();
        for (Node2 node : cells) {
            if (set.contains(node.getRole())) {
                items.add(node);
            }
        }
    }

    /**
     * Triggers a refresh of all table rows.
     */
    public  void refreshTable() {
        model.fireTableDataChanged();
    }

    static TableColumnModel getColumnModel(ObjectTablePanel panel) {
        return panel.columnModel;
    }

    static ReportTableModel getModel2(ObjectTablePanel panel) {
        return panel.model;
    }

    static Set getRootNodes(ObjectTablePanel panel) {
        return panel.rootNodes;
    }

    static JTable getTable(ObjectTablePanel panel) {
        return panel.table;
    }

    static GroupingPanel getContext(ObjectTablePanel panel) {
        return panel.context;
    }

    static Page getSettings(ObjectTablePanel panel) {
        return panel.settings;
    }

    static {
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 79;
        boolean secondBlock = false;

        while (true) {
            if (encodedLength == 0) break;
            ++offset;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int shift;
                switch (pos % 7) {
                    case 0:
                        shift = 9;
                        break;
                    case 1:
                        shift = 51;
                        break;
                    case 2:
                        shift = 23;
                        break;
                    case 3:
                        shift = 36;
                        break;
                    case 4:
                        shift = 112;
                        break;
                    case 5:
                        shift = 111;
                        break;
                    default:
                        shift = 125;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ shift));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0016';
            offset = -1;
            key = 29;
            secondBlock = true;
        }
        labels = decoded;
    }
}
