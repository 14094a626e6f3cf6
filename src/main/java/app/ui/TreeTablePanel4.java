/*
 * Shows two documents as one tree-table. A JTree built from the right document's items drives the
 * rows of a CompareTableModel, and the tree also holds left-document items whose names a
 * ChildResolver supplies. The table's columns get their own renderers, widths and header tooltips.
 * The constructor builds the tree first, because the table model, the highlighter and the expand
 * action all take it, and it adds the zoom, copy and paste key bindings only when the session is
 * editable. Most public methods forward to the table model and then fire a data change so the view
 * repaints. The tree-walking actions start from the selected paths or from the root row, and they
 * collapse and select the nodes that match.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTablePanel4 extends JPanel {

    /**
     * True when the session's checkEditable() reported false. It decides whether the zoom, copy
     * and paste bindings are added, and isReadOnly exposes it.
     */
    private final boolean readOnly;

    private final Project context;
    private final Category3 session;
    private final ChildResolver childResolver;

    /**
     * Left document. It supplies the items added under resolved child names, and pickSource and
     * openProfile use it as the baseline.
     */
    private final DocumentModel leftSource;
    /**
     * Right document. Its items form the tree's top level, and its name is passed to the child
     * resolver.
     */
    private final DocumentModel rightSource;
    /**
     * Handed to the table model at construction, so the model and this panel share one instance.
     */
    private final Set<Object> expandedNodes;

    /**
     * Tree whose visible rows are the table's rows. Row indices read from the table are used
     * directly as tree rows.
     */
    private final RowSelectRenderer tree;
    private final ScrollableTable table;
    private final CompareTableModel tableModel;

    private final TableColumnModel columnModel;
    private final TreeCellRenderer4 highlighter;
    private final ExpandAction actionRunner;
    private final MouseHandler mouseHandler;
    private final KeyHandler keyHandler;

    private final UndoHistory treeSource;
    private final Map<Page, TableColumn> columnRenderers = new HashMap<Page, TableColumn>();

    private final MethodAnalysis primaryAdapter;
    private final MethodAnalysis secondaryAdapter;

    /**
     * Three entries, filled once by the static block below. Entry 0 is the key for the
     * status-column tooltip, entry 1 the key for the scroll pane's position and entry 2 the key
     * for the expand action's label.
     */
    private static final String[] STRINGS;

    // Encoded string table, decoded once when the class is loaded
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with a key that rotates over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (7 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Builds the panel for one session and one pair of analyses. The list l goes straight to the
     * table model.
     */
    public TreeTablePanel4(Category3 scope, Window view, ChildResolver resolver,
                           MethodAnalysis source, MethodAnalysis target, List<Page> l) {
        super(new BorderLayout());

        context = scope.project;
        session = scope;

        childResolver = resolver;
        expandedNodes = new HashSet<Object>();

        treeSource = context.getPrinter().getUndoHistory();

        leftSource = source.getDocument();
        rightSource = target.getDocument();
        readOnly = !scope.checkEditable();

        primaryAdapter = source;
        secondaryAdapter = target;

        // The tree must exist before the table model, the highlighter and the expand action,
        // because each of them takes it as an argument.
        DefaultMutableTreeNode node = buildTree();
        tree = new RowSelectRenderer(context, node);

        // One scaled height sets both the tree row height and the table scroll unit, which keeps
        // tree rows and table rows in step.
        int scaledHeight = ThemeDefaults.getScaledSizeA();
        tree.setRowHeight(scaledHeight);

        tree.initialize();
        // Runs after initialize, so it works on the rows the tree shows at that point.
        collapseOtherNodes(tree);

        tableModel = new CompareTableModel(tree, source, target, expandedNodes, l);
        table = new ScrollableTable(tableModel);
        table.setScrollUnit(scaledHeight);
        table.setGridColor(Color.LIGHT_GRAY);

        columnModel = table.getColumnModel();
        int columns = columnModel.getColumnCount();

        // Cells can be selected, but only as one contiguous block of rows; applyToRows and
        // runCommand read that block.
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new TableMouseListener(this));

        JTableHeader header = table.getTableHeader();
        configureHeader(header);
        // Columns cannot be dragged, so the view and model column positions used by the loops
        // below stay aligned.
        header.setReorderingAllowed(false);

        highlighter = new TreeCellRenderer4(tree, table);
        highlighter.setHighlight(leftSource, Color.CYAN);
        highlighter.setNodeText(context, rightSource);

        // These are fixed renderers for the named columns. The loop below may replace them for
        // columns that have an Axis or a Page, and the Page renderer wins when a column has both.
        columnModel.getColumn(tableModel.levelColumn).setCellRenderer(new IntRenderer(0));
        columnModel.getColumn(tableModel.labelColumn).setCellRenderer(highlighter);
        columnModel.getColumn(tableModel.countColumn).setCellRenderer(new DefaultRenderer());
        columnModel.getColumn(tableModel.flagColumn).setCellRenderer(new IntRenderer(0));
        columnModel.getColumn(tableModel.statusColumn).setCellRenderer(new IntRenderer(0));
        columnModel.getColumn(tableModel.tooltipColumn).setCellRenderer(new DetailRenderer());

        for (int column = 0; column < columns; column++) {
            // This loop uses the view index as the model index, which holds because no column has
            // been moved yet.
            Axis cls = tableModel.getClassAt(column);
            if (cls != null) {
                columnModel.getColumn(column).setCellRenderer(new EnumCellRenderer());
            }

            Page page = tableModel.getPageAt(column);
            if (page != null) {
                columnModel.getColumn(column).setCellRenderer(new PageRenderer(tableModel));
            }
        }

        new LabelCellRenderer();

        // Widths are chosen by model column. The id column is capped at 50 and the label column
        // asks for 800. The count, flag and tooltip columns and the Axis columns get 50, and every
        // other column gets 100.
        for (int index = 0; index < columns; index++) {
            TableColumn tableColumn = columnModel.getColumn(index);
            int modelIndex = table.convertColumnIndexToModel(index);

            if (modelIndex == tableModel.idColumn) {
                tableColumn.setMaxWidth(50);
                tableColumn.setPreferredWidth(50);
            } else if (modelIndex == tableModel.labelColumn) {
                tableColumn.setPreferredWidth(800);
            } else if (modelIndex == tableModel.countColumn) {
                tableColumn.setPreferredWidth(50);
            } else if (modelIndex == tableModel.flagColumn) {
                tableColumn.setPreferredWidth(50);
            } else if (modelIndex == tableModel.tooltipColumn) {
                tableColumn.setPreferredWidth(50);
            } else {
                Axis classRef = tableModel.getClassAt(modelIndex);
                if (classRef != null) {
                    tableColumn.setPreferredWidth(50);
                } else {
                    tableColumn.setPreferredWidth(100);
                }
            }
        }

        // Outside the paid edition the flag column is removed, after its width and renderer have
        // already been set.
        if (!EditionInfo.isPaidEdition()) {
            TableColumns.removeModelColumn(table, tableModel.flagColumn);
        }

        JScrollPane scroll = new JScrollPane(table);
        // The expand action works on the label column; it also gets the message looked up from
        // STRINGS[2] and the owning window.
        actionRunner = new ExpandAction(scroll, table, tableModel.labelColumn,
            tree, Messages.lookup(STRINGS[2]), view);
        add(scroll, Strings.position(this, scroll, STRINGS[1]));

        // The zoom listener is built even in read-only mode, but the key binding that uses it is
        // not added.
        ZoomListener openHandler = new ZoomListener(this);

        mouseHandler = new MouseHandler(this);
        keyHandler = new KeyHandler(this);

        if (!readOnly) {
            KeyboardShortcuts.bindZoomIn(table, openHandler);
            KeyboardShortcuts.bindCopy(table, mouseHandler);
            KeyboardShortcuts.bindPaste(table, keyHandler);
        }
    }

    /**
     * Sets a header tooltip for each column. The status column gets a looked-up message, Page
     * columns get their page text and Axis columns get their axis text. A column that matches more
     * than one case calls setTooltip in that order.
     */
    private void configureHeader(JTableHeader header) {
        TooltipHandler tooltipper = new TooltipHandler();
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            int modelColumn = table.convertColumnIndexToModel(column);

            if (modelColumn == tableModel.statusColumn) {
                tooltipper.setTooltip(tableColumn, Messages.lookup(STRINGS[0]));
            }

            Page page = tableModel.getPageAt(modelColumn);
            if (page != null) {
                tooltipper.setTooltip(tableColumn, page.toString());
            }

            Axis classRef = tableModel.getClassAt(modelColumn);
            if (classRef != null) {
                tooltipper.setTooltip(tableColumn, classRef.toString());
            }
        }

        // The tooltips only appear once the handler is registered for mouse motion on the header.
        header.addMouseMotionListener(tooltipper);
    }

    /**
     * The root node holds the right document itself, and buildNode turns each of the document's
     * items into a subtree.
     */
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(rightSource);

        for (TreeNode3 item : rightSource.getItems()) {
            treeNode.add(buildNode(item));
        }

        return treeNode;
    }

    /**
     * Returns null for an item that has no TreeItem5; the child loop below skips such nulls.
     * Children are added in two groups. First come copies of the left-document items whose names
     * the resolver lists for this item, then this item's own children, built recursively.
     */
    private DefaultMutableTreeNode buildNode(TreeNode3 item) {
        TreeItem5 treeItem = item.getItem();
        if (treeItem == null) {
            return null;
        }

        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(item);

        // Example: if the resolver returns two names and only one of them exists in the left
        // document, one leaf is added and the other name is dropped.
        for (String childName : childResolver.resolveChildNames(rightSource.getName(), item.getName())) {
            DefaultMutableTreeNode namedNode = findNode(childName);
            if (namedNode != null) {
                treeNode.add(namedNode);
            }
        }

        for (Object child : item.getChildren()) {
            DefaultMutableTreeNode childNode = buildNode((TreeNode3) child);
            if (childNode != null) {
                treeNode.add(childNode);
            }
        }

        return treeNode;
    }

    /**
     * Wraps the left document's item of that name in a new leaf node with no children, or returns
     * null when there is no such item.
     */
    private DefaultMutableTreeNode findNode(String itemName) {
        TreeNode3 item = leftSource.getItem(itemName);
        if (item == null) {
            return null;
        }

        return new DefaultMutableTreeNode(item);
    }

    /**
     * Compares the name of the item's delegate model with the left document's name. Any exception
     * along that chain counts as not matching.
     */
    private boolean isSameSourceAsLeft(TreeItem4 ti) {
        try {
            String tiModelName = ti.getDelegate().getModel().getName();
            String leftName = leftSource.getName();
            return tiModelName.equals(leftName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same test as above, against the right document's name.
     */
    private boolean isSameSourceAsRight(TreeItem4 ti) {
        try {
            String tiModelName = ti.getDelegate().getModel().getName();
            String rightName = rightSource.getName();
            return tiModelName.equals(rightName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Paths are collected first because collapsing changes the row count and the row numbers,
     * which would break an index loop that collapsed while it walked.
     */
    private void collapseOtherNodes(JTree jtree) {
        List<TreePath> paths = new ArrayList<TreePath>();
        for (int i = 0; i < jtree.getRowCount(); i++) {
            paths.add(jtree.getPathForRow(i));
        }

        for (TreePath tp : paths) {
            try {
                DefaultMutableTreeNode item = (DefaultMutableTreeNode) tp.getLastPathComponent();
                // For each row whose node holds something whose class is not exactly TreeItem5,
                // the parent path is collapsed, so subclasses also cause a collapse. Rows that
                // throw, for example because the user object is null, are skipped.
                Class itemClass = item.getUserObject().getClass();
                if (itemClass != TreeItem5.class) {
                    jtree.collapsePath(tp.getParentPath());
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    public void refreshData() {
        tableModel.fireTableDataChanged();
        tableModel.reloadTree();
    }

    public boolean hasChanges() {
        return tableModel.isModified();
    }

    public void reset() {
        tableModel.resetState();
    }

    public void clearFilters() {
        tableModel.clearFilterState();
    }

    /**
     * Runs the expand action directly, with a null event.
     */
    public void triggerAction() {
        actionRunner.actionPerformed(null);
    }

    public void applyFilter(Filter filter) {
        tableModel.setFilter(filter);
    }

    /**
     * Passes the selected table rows, used as tree rows, to the tree together with the column and
     * the filter, then repaints all table rows.
     */
    void applyToRows(int column, ObjectFilter2 filter) {
        int[] rows = table.getSelectedRows();
        tree.expandRowsWith(column, rows, filter);
        tableModel.fireTableDataChanged();
    }

    /**
     * Command 4 uses the RowCommand overload without an id; every other id is passed through. If
     * execution throws, the exception is logged and the table is not refreshed.
     */
    public void runCommand(int commandId) {
        try {
            if (commandId == 4) {
                int[] rows = table.getSelectedRows();
                RowCommand.execute(context, tree, rows);
            } else {
                int[] rows = table.getSelectedRows();
                RowCommand.execute(context, commandId, tree, rows);
            }

            tableModel.fireTableDataChanged();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Runs applyToNode on each selected path, or on row 0 when no selection paths come back, then
     * fires a single data change.
     */
    void applyToSelection() {
        tree.clearSelection();

        TreePath[] selections = tree.getSelectionPaths();
        if (selections == null || selections.length == 0) {
            TreePath path = tree.getPathForRow(0);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            applyToNode(node);
            tableModel.fireTableDataChanged();
        } else {
            for (TreePath tp : selections) {
                DefaultMutableTreeNode selection = (DefaultMutableTreeNode) tp.getLastPathComponent();
                applyToNode(selection);
            }

            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Recursive walk that decides, node by node, whether to continue into the children. An Item2
     * node ends the walk, and so does a TreeNode3 in states Three to Seven. For Pending or Two the
     * session's access policy is asked. A NO answer collapses and selects the node and stops, Dots
     * continues into the children, and any other answer stops without change. All other states and
     * user objects go on to the children.
     */
    private void applyToNode(DefaultMutableTreeNode node) {
        Object nodeObject = node.getUserObject();

        if (nodeObject instanceof Item2) {
            return;
        }

        if (nodeObject instanceof TreeNode3) {
            TreeNode3 treeNode = (TreeNode3) nodeObject;

            switch (treeNode.getState()) {
                case Pending:
                case Two: {
                    Category3 sec = session;
                    Answer ans = sec.getAccessPolicy().getState(treeNode);
                    if (ans == Answer.NO) {
                        collapseNode(node);
                        return;
                    } else if (ans != Answer.Dots) {
                        return;
                    }

                    break;
                }
                case Three:
                case Four:
                case Five:
                case Six:
                case Seven:
                    return;
                default:
                    break;
            }
        }

        int childCount = node.getChildCount();
        for (int child = 0; child < childCount; child++) {
            applyToNode((DefaultMutableTreeNode) node.getChildAt(child));
        }
    }

    /**
     * Same flow as applyToSelection, but it uses applyToNodeExpanded.
     */
    public void expandSelection() {
        tree.clearSelection();

        TreePath[] selections = tree.getSelectionPaths();
        if (selections == null || selections.length == 0) {
            TreePath path = tree.getPathForRow(0);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            applyToNodeExpanded(node);
            tableModel.fireTableDataChanged();
        } else {
            for (TreePath tp : selections) {
                DefaultMutableTreeNode selection = (DefaultMutableTreeNode) tp.getLastPathComponent();
                applyToNodeExpanded(selection);
            }

            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Collapses and selects every node at level 2. That is an Item2 of level 2, or a TreeNode3
     * whose own item or parent item has level 2. Unlike applyToNode, it always descends into every
     * child, even below a node it has just collapsed.
     */
    private void applyToNodeExpanded(DefaultMutableTreeNode node) {
        Object nodeObject = node.getUserObject();

        if (nodeObject instanceof Item2) {
            Item2 domain = (Item2) nodeObject;

            if (domain.getLevel() == 2) {
                collapseNode(node);
            }
        } else if (nodeObject instanceof TreeNode3) {
            TreeNode3 treeNode = (TreeNode3) nodeObject;

            TreeItem5 item = treeNode.getItem();
            Item2 domain = treeNode.getParentItem();
            if (item != null && item.getLevel() == 2) {
                collapseNode(node);
            } else if (domain != null && domain.getLevel() == 2) {
                collapseNode(node);
            }
        }

        int childCount = node.getChildCount();
        for (int child = 0; child < childCount; child++) {
            applyToNodeExpanded((DefaultMutableTreeNode) node.getChildAt(child));
        }
    }

    /**
     * The selection is added to, not replaced, so one walk can leave many collapsed nodes
     * selected.
     */
    private void collapseNode(DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.collapsePath(path);
        tree.addSelectionPath(path);
    }

    /**
     * Refreshes only the second analysis before the table repaints.
     */
    public void refreshSource() {
        secondaryAdapter.refresh();
        tableModel.fireTableDataChanged();
    }

    /**
     * Toggles wrapping on the label renderer. The data change makes the cells redraw with the new
     * setting.
     */
    public void setHighlighting(boolean enable) {
        highlighter.setWrapping(enable);
        tableModel.fireTableDataChanged();
    }

    public void exportTo(PrintWriter printWriter) {
        tableModel.writeTo(printWriter);
    }

    /**
     * Maps the table's selected row to the tree row with the same index. With no selection,
     * getSelectedRow gives -1, getPathForRow returns null and so does this method.
     */
    private Object selectedItem() {
        TreePath path = tree.getPathForRow(table.getSelectedRow());
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /**
     * Only TreeNode3 rows open a detail window, shown on this panel's screen configuration.
     */
    void openDetail() {
        Object item = selectedItem();
        if (item instanceof TreeNode3) {
            new DetailWindow(context, pickSource((TreeNode3) item), (TreeNode3) item, null).show(getGraphicsConfiguration());
        }
    }

    /** Opens the profile editor on the chosen row's item, with the left document's item of that name as baseline. */
    void openProfile() {
        // Rows without a TreeItem5 open nothing. When the left document has no item of that name,
        // the baseline is null.
        if (selectedItem() instanceof TreeNode3 item && item.getItem() != null) {
            TreeNode3 base = leftSource.findNode(item.getName());
            new ProfileEditor(pickSource(item), base == null ? null : base.getItem(), item.getItem(), null, "", getGraphicsConfiguration());
        }
    }

    /**
     * Items whose model name matches the left document get the primary adapter. Everything else
     * gets the secondary one, including items whose lookup throws.
     */
    public PlotSeries pickSource(TreeNode3 item) {
        if (isSameSourceAsLeft((TreeItem4) item)) {
            return primaryAdapter;
        } else {
            return secondaryAdapter;
        }
    }

    /**
     * Records the page for the item and then for each parent in turn while canExpandAt allows it,
     * stopping at the first node it refuses. Then it refreshes the second analysis.
     */
    private void applyToChain(Category3 sec, Page page, TreeNode3 item) {
        ChangeClock printer = context.getPrinter();

        TreeNode3 node = item;
        while (TreeItem4.canExpandAt(node, sec)) {
            printer.record(sec, page, node);
            node = node.getParent();
        }

        secondaryAdapter.refresh();
    }

    private void scrollToRow(int row) {
        TreePath path = tree.getPathForRow(row);
        showPath(path);
    }

    /**
     * makeVisible may expand ancestors and shift rows, so the table is refreshed and the row is
     * looked up only after that call. Then the row is selected and its label cell is scrolled into
     * view.
     */
    private void showPath(TreePath path) {
        tree.makeVisible(path);
        tableModel.fireTableDataChanged();

        int rowIndex = tree.getRowForPath(path);
        tree.selectRow(table, rowIndex);
        TreeUtils.scrollToPathCell(path, tableModel.labelColumn, tree, table);
    }


    /**
     * Give package classes that hold a panel reference access to the private table and the
     * read-only flag.
     */
    static ScrollableTable getTable(TreeTablePanel4 panel) {
        return panel.table;
    }

    static boolean isReadOnly(TreeTablePanel4 panel) {
        return panel.readOnly;
    }
}
