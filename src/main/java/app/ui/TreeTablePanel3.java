/*
 * Shows a tree of items beside table columns in one scrollable table. TreeModelBuilder turns the
 * title, project and item list into a root node. A RowSelectRenderer holds that root, and
 * ObjectTableModel reads rows through it, so table rows follow the tree's visible rows. The
 * constructor sets per-type renderers, column widths, sort keys, header listeners and, when the
 * view settings are editable, keyboard bindings. Most public methods forward to the table model
 * and then fire a data change so the table redraws. The items list is shared with the caller:
 * editGroup changes it in place and rebuilds the tree root from it. Static accessors hand private
 * state and actions to code that holds a panel, such as the handlers built here with this panel.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTablePanel3 extends JPanel {

    /**
     * Set once from viewSettings.checkEditable(); when true, the editing shortcuts are never
     * bound.
     */
    private final boolean readOnly;
    private final String title;
    private final Project dataStore;
    private final Category3 viewSettings;
    private final List<TreeItem4> items;
    /**
     * Starts empty and is handed to the table model, which shares it.
     */
    private final Set<Object> selection;
    private final Canvas options;

    private final RowSelectRenderer tree;
    private final ScrollableTable table;
    private final ObjectTableModel tableModel;
    private final TableColumnModel columnModel;
    private final TreeCellRenderer4 highlighter;
    private final JTableHeader header;
    private final ExpandAction exportAction;

    private final MouseHandler mouseHandler;
    private final DragHandler dragHandler;

    private final UndoHistory columnSettings;
    /**
     * Filled on the first setColumnFilter call, so that columns taken out of the view can be put
     * back later as the same TableColumn objects.
     */
    private final Map<Page, TableColumn> columnsByKey = new HashMap<Page, TableColumn>();

    /**
     * Three entries: [0] is passed to Strings.position for the layout constraint, [1] is the
     * message key for the expand action, and [2] is the message key for the remove-dialog title.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: XOR-encoded segments, each one after the
        // first preceded by a character holding its length.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        // The first segment has this fixed length; each later length is read from the char just
        // before that segment.
        int segmentLength = 6;
        // Starting at -1 lets the increment at the top of the loop skip the length char. E.g. the
        // first segment covers 0..6, position becomes 6, charAt(6) gives length L, and the next
        // pass reads from 7 to 7+L.
        int position = -1;

        while (true) {
            // When data has no chars, no segment is read and every entry keeps the fill value from
            // Arrays.fill.
            if (length == 0) break;
            position++;
            if (length == 0) break;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                int key;
                // The key cycles by index mod 7, and each char is XORed with 16 ^ key.
                switch (index % 7) {
                    case 0: key = 69; break;
                    case 1: key = 83; break;
                    case 2: key = 106; break;
                    case 3: key = 45; break;
                    case 4: key = 94; break;
                    case 5: key = 6; break;
                    default: key = 50; break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ key));
            } while (++index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;

            // Stops once the last segment ends at or past the end of the data.
            if (position >= length) {
                break;
            }

            segmentLength = data.charAt(position);
        }

        strings = decoded;
    }

    TreeTablePanel3(
        String title,
        Category3 viewSettings,
        List<TreeItem4> items,
        Window window,
        Canvas options
    ) {
        super(new BorderLayout());
        this.title = title;
        dataStore = viewSettings.getProject();
        this.viewSettings = viewSettings;
        this.items = items;
        selection = new HashSet<Object>();
        readOnly = !viewSettings.checkEditable();
        // Column settings come from the project's printer and are shared with that printer, not
        // created here.
        columnSettings = dataStore.getPrinter().getUndoHistory();
        this.options = options;

        DefaultMutableTreeNode root =
                new TreeModelBuilder(title, dataStore, items, options).getRoot();

        tree = new RowSelectRenderer(dataStore, root);
        // The tree and the table use the same row height, so each tree row lines up with its table
        // row.
        int rowHeight = ThemeDefaults.getScaledSizeA();
        tree.setRowHeight(rowHeight);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
        tree.setCellRenderer(new NodeRenderer(dataStore));

        // The table model reads its rows through the tree, so expanding or collapsing the tree
        // changes the table's rows once a data change is fired.
        tableModel = new ObjectTableModel(tree, viewSettings, selection);

        table = new ScrollableTable(tableModel);
        table.applyRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);

        columnModel = table.getColumnModel();

        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new ClickListener(this));

        header = table.getTableHeader();
        header.addMouseListener(new HeaderListener(this));
        installHeaderTooltips(header);
        // Header clicks, tooltips and column reordering are set up before the per-column loop
        // below.
        header.setReorderingAllowed(false);

        // The last two view columns give the primary and secondary sort keys. E.g. with 10
        // columns, view column 8 is primary and view column 9 is secondary. This runs before the
        // count column may be removed.
        int viewColumn = columnModel.getColumnCount() - 2;
        int modelColumn = table.convertColumnIndexToModel(viewColumn);
        Page primary = tableModel.columnKeyAt(modelColumn);
        tableModel.setPrimarySortKey(primary);
        viewColumn = columnModel.getColumnCount() - 1;
        modelColumn = table.convertColumnIndexToModel(viewColumn);
        Page secondary = tableModel.columnKeyAt(modelColumn);
        tableModel.setSecondarySortKey(secondary);

        // Kept in a field because setWrapping changes it later.
        highlighter = new TreeCellRenderer4(tree, table);
        table.setDefaultRenderer(JTree.class, highlighter);
        table.setDefaultRenderer(ColorValue.class, new ColorCellRenderer());
        table.setDefaultRenderer(ItemRating.class, new ValueCellRenderer());
        table.setDefaultRenderer(Answer.class, new EnumCellRenderer());
        table.setDefaultRenderer(CardSet.class, new IntRenderer(0));
        table.setDefaultRenderer(SelectionState2.class, new DefaultRenderer());
        table.setDefaultRenderer(String.class, new StatusCellRenderer3(tableModel));

        TableColumn column;
        HeaderRenderer headerRenderer = new HeaderRenderer(this);

        for (int i = 0, limit = columnModel.getColumnCount(); i < limit; i++) {
            column = columnModel.getColumn(i);
            modelColumn = table.convertColumnIndexToModel(i);

            // Only columns after the tree column use the custom header renderer.
            if (modelColumn > tableModel.firstDataColumn) {
                column.setHeaderRenderer(headerRenderer);
            }

            if (modelColumn == tableModel.keyColumn) {
                column.setMaxWidth(50);
                column.setPreferredWidth(50);
            } else if (modelColumn == tableModel.sizeColumn) {
                column.setPreferredWidth(50);
            } else if (modelColumn == tableModel.markColumn) {
                // Min, max and preferred width are all 20, so the mark column cannot be resized.
                column.setMinWidth(20);
                column.setMaxWidth(20);
                column.setPreferredWidth(20);
            } else if (modelColumn == tableModel.firstDataColumn) {
                // The tree column asks for the most width, 800, against 50 or 100 for the others.
                column.setPreferredWidth(800);
            } else if (modelColumn == tableModel.lastColumn) {
                column.setPreferredWidth(50);
            } else if (modelColumn == tableModel.countColumn) {
                column.setPreferredWidth(50);
            } else if (modelColumn == tableModel.flagColumn) {
                column.setPreferredWidth(50);
            } else if (tableModel.getUmlClassAt(modelColumn) != null) {
                column.setPreferredWidth(50);
            } else {
                column.setPreferredWidth(100);
            }
        }

        boolean showCounts = EditionInfo.isPaidEdition();

        // The count column is removed from the view unless the edition is paid. Its width was
        // already set above.
        if (!showCounts) {
            TableColumns.removeModelColumn(table, tableModel.countColumn);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        // The action is given the scroll pane, table, tree column index and tree, and export()
        // triggers it directly.
        exportAction = new ExpandAction(
            scrollPane, table, tableModel.firstDataColumn, tree, Messages.getString(strings[1]), window
        );

        add(scrollPane, Strings.position(this, scrollPane, strings[0]));

        KeyHandler keyHandler = new KeyHandler(this);
        mouseHandler = new MouseHandler(this);
        dragHandler = new DragHandler(this);

        // Zoom, copy and paste bindings exist only when the view is editable; the handlers are
        // created either way.
        if (!readOnly) {
            KeyboardShortcuts.bindZoomIn(table, keyHandler);
            KeyboardShortcuts.bindCopy(table, mouseHandler);
            KeyboardShortcuts.bindPaste(table, dragHandler);
        }
    }

    /**
     * Gives each view column a tooltip from its page and, if it has one, another from its UML
     * class. One TooltipHandler serves all columns through the header's mouse-motion events.
     */
    private void installHeaderTooltips(JTableHeader header) {
        TooltipHandler tooltips = new TooltipHandler();

        for (int i = 0; i < table.getColumnCount(); i++) {
            int value = table.convertColumnIndexToModel(i);
            TableColumn column = table.getColumnModel().getColumn(i);
            Page page = tableModel.columnKeyAt(value);

            if (page != null) {
                tooltips.addTooltip(column, page.toString());
            }

            Axis umlClass = tableModel.getUmlClassAt(value);

            if (umlClass != null) {
                tooltips.addTooltip(column, umlClass.toString());
            }
        }

        header.addMouseMotionListener(tooltips);
    }

    /**
     * The data change is fired before syncRows runs.
     */
    public void refresh() {
        tableModel.fireTableDataChanged();
        tableModel.syncRows();
    }

    public boolean hasData() {
        return tableModel.hasRows();
    }

    public void reset() {
        tableModel.resetData();
    }

    public void flush() {
        tableModel.flushData();
    }

    public void export() {
        exportAction.actionPerformed(null);
    }

    public void setFilter(Filter filter) {
        tableModel.setFilter(filter);
    }

    /**
     * Expands the tree rows under the table's selected rows through the tree, then redraws so the
     * new rows appear.
     */
    void applyToSelectedRows(int key, ObjectFilter2 filter) {
        tree.expandRowsWith(key, table.getSelectedRows(), filter);
        tableModel.fireTableDataChanged();
    }

    /**
     * The first call caches every page column as it stands in the view, so each page column must
     * be shown then. Every call removes all cached columns, then re-adds those the filter accepts
     * in the event bus order. Accepted page columns therefore end up after any columns that are
     * not page columns.
     */
    public void setColumnFilter(ColumnFilter filter) {
        if (columnsByKey.isEmpty()) {
            for (Page page: dataStore.getEventBus().allColumns()) {
                int modelColumn = tableModel.columnIndexOf(page);
                int viewColumn = table.convertColumnIndexToView(modelColumn);
                TableColumn tableColumn = columnModel.getColumn(viewColumn);
                columnsByKey.put(page, tableColumn);
            }
        }

        for (TableColumn tableColumn: columnsByKey.values()) {
            columnModel.removeColumn(tableColumn);
        }

        for (Page page: dataStore.getEventBus().allColumns()) {
            if (filter.accepts(page)) {
                columnModel.addColumn(columnsByKey.get(page));
            }
        }
    }

    public void setWrapping(boolean flag) {
        highlighter.setWrapping(flag);
        tableModel.fireTableDataChanged();
    }

    public void writeTo(PrintWriter writer) {
        tableModel.writeTo(writer);
    }

    /**
     * Records the change for this page and item, then rebuilds the layout and redraws.
     */
    private void addItem(Category3 settings, Page page, Item2 item) {
        dataStore.getPrinter().markChanged(settings, page, item);
        tableModel.refreshLayout();
        tableModel.fireTableDataChanged();
    }

    /**
     * Walks from the node up its parents, marking each one, and stops at the first node that
     * cannot expand; that node is not marked. The layout is rebuilt once, after the walk.
     */
    private void addItemChain(Category3 settings, Page page, TreeNode3 item) {
        ChangeClock editLog = dataStore.getPrinter();

        while (TreeItem4.canExpand(item, dataStore)) {
            editLog.markChanged(settings, page, item);
            item = item.getParent();
        }

        tableModel.refreshLayout();
        tableModel.fireTableDataChanged();
    }

    private void selectRow(int row) {
        selectPath(tree.getPathForRow(row));
    }

    /**
     * makeVisible expands the ancestors. The data change has to fire before getRowForPath so the
     * table's rows match the expanded tree. Then the row is selected and scrolled into view at the
     * tree column.
     */
    private void selectPath(TreePath path) {
        tree.makeVisible(path);
        tableModel.fireTableDataChanged();
        int rowIndex = tree.getRowForPath(path);
        tree.selectRow(table, rowIndex);
        TreeUtils.scrollToPathCell(path, tableModel.firstDataColumn, tree, table);
    }

    /**
     * A null document edits the Item2 entries through a RemoveDialog; otherwise it edits the
     * TreeNode3 entries of that document through a SelectableTree. Cancelling returns before items
     * changes. On OK, the old subset is removed and the selection is appended. E.g. items [a
     * (Item2), n (node of document D)], null document, b chosen: the result is [n, b]. The tree
     * root is then rebuilt on the existing model.
     */
    private void editGroup(DocumentModel document, GraphicsConfiguration gc) {
        JFrame owner = Messages.frameFor(gc);

        if (document == null) {
            RemoveDialog dialog = new RemoveDialog(collectItems(items), dataStore);

            if (JOptionPane.showConfirmDialog(
                owner, new JScrollPane(dialog), Messages.getString(strings[2]),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }

            removeItems(items);
            items.addAll(dialog.getSelected());
        }

        if (document != null) {
            SelectableTree dialog = new SelectableTree(document, collectMatching(items, document), readOnly);

            if (JOptionPane.showConfirmDialog(
                owner, new JScrollPane(dialog), document.toString(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }

            removeMatchingItems(items, document);
            items.addAll(dialog.getSelected());
        }

        DefaultMutableTreeNode root =
                new TreeModelBuilder(title, dataStore, items, options).getRoot();

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.setRoot(root);
        tableModel.fireTableDataChanged();
    }

    /**
     * Because a HashSet is used, duplicate entries collapse to one.
     */
    private Set<Item2> collectItems(List<TreeItem4> items) {
        Set<Item2> result = new HashSet<Item2>();

        for (TreeItem4 item: items) {
            if (item instanceof Item2) {
                result.add((Item2) item);
            }
        }

        return result;
    }

    /**
     * The document is compared by reference.
     */
    private Set<TreeNode3> collectMatching(List<TreeItem4> items, DocumentModel document) {
        Set<TreeNode3> result = new HashSet<TreeNode3>();

        for (TreeItem4 item: items) {
            if (item instanceof TreeNode3 && ((TreeNode3) item).getDocument() == document) {
                result.add((TreeNode3) item);
            }
        }

        return result;
    }

    /**
     * removeAll drops every occurrence of each collected element, duplicates included.
     */
    private void removeItems(List<TreeItem4> items) {
        items.removeAll(collectItems(items));
    }

    private void removeMatchingItems(List<TreeItem4> items, DocumentModel document) {
        items.removeAll(collectMatching(items, document));
    }

    static ScrollableTable getTable(TreeTablePanel3 panel) {
        return panel.table;
    }

    static ObjectTableModel getTableModel(TreeTablePanel3 panel) {
        return panel.tableModel;
    }

    static boolean isReadOnly(TreeTablePanel3 panel) {
        return panel.readOnly;
    }

    static UndoHistory getColumnSettings(TreeTablePanel3 panel) {
        return panel.columnSettings;
    }

    static void selectRowOf(TreeTablePanel3 panel, int row) {
        panel.selectRow(row);
    }

    static void editGroupOf(TreeTablePanel3 panel, DocumentModel document, GraphicsConfiguration gc) {
        panel.editGroup(document, gc);
    }

    /** Marks the item of the row changed for the page, its chain of parents too for a group node. */
    static void addItemOf(TreeTablePanel3 panel, Page page, Object item) {
        // Any other item type, null included, is ignored.
        if (item instanceof Item2) {
            panel.addItem(panel.viewSettings, page, (Item2) item);
        } else if (item instanceof TreeNode3) {
            panel.addItemChain(panel.viewSettings, page, (TreeNode3) item);
        }
    }
}
