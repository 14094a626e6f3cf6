/*
 * Shows a tree as a table: TreeCollapser holds the expansion state over the session's render-cache
 * root, TreeTableModel8 turns the visible tree rows and the cellValues map into columns, and
 * ScrollableTable displays them in a scroll pane. Each method that changes expansion or selection
 * calls fireTableDataChanged afterwards so the table matches the new visible rows. Editing
 * operations start a new undo group in history before changing data. isModified combines a dirty
 * flag with the printer's change stamp, compared against the stamp read at construction.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTablePanel6 extends JPanel {

    private final ScrollableTable table;
    private final TreeCollapser tree;
    private final TreeTableModel8 model;

    private final Page listener;

    private final WindowActions settings;
    private final Project session;

    /**
     * Same object as the session printer; its stamp grows as data changes and is compared with
     * lastStamp.
     */
    private final ChangeClock stamp;
    /**
     * Baseline read once in the constructor and not updated anywhere in this class.
     */
    private long lastStamp;

    private final UndoHistory history;
    /**
     * Taken from !Project.isReadOnly(session); the keyboard bindings are installed only when this
     * is false.
     */
    private final boolean readOnly;

    private final Map<Category3, PolicyEvaluator> cellValues;
    private final ExpandAction exportAction;
    /**
     * Set only by deleteSelection and never cleared here, so after one delete isModified stays
     * true.
     */
    private boolean dirty = false;

    /**
     * Index 0 is a Messages key for the ExpandAction label; index 1 is passed to Strings.position
     * to place the scroll pane.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char step = '\t';
        int pos = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            pos++;
            if (encodedLength == 0) { strings = decoded; break; }
            char[] chunk = encoded.substring(pos, pos + step).toCharArray();
            int chunkLength = chunk.length;
            int k = 0;
            int limit = chunkLength;
            char[] chunkCopy = chunk;
            int mask = 126;
            int phase;
            if (chunkLength <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int m = mask;
                    char[] target = chunkCopy;
                    int q = k;
                    while (true) {
                        char[] targetCopy = target;
                        int qCopy = q;
                        int mCopy = m;
                        char ch = target[q];
                        int key;
                        switch (k % 7) {
                            case 0:
                                key = 42;
                                break;
                            case 1:
                                key = 3;
                                break;
                            case 2:
                                key = 31;
                                break;
                            case 3:
                                key = 64;
                                break;
                            case 4:
                                key = 124;
                                break;
                            case 5:
                                key = 1;
                                break;
                            default:
                                key = 32;
                                break;
                        }
                        targetCopy[qCopy] = (char) (ch ^ (mCopy ^ key));
                        k++;
                        if (mask != 0) {
                            break;
                        }
                        m = mask;
                        target = chunkCopy;
                        q = mask;
                    }
                    phase = 1;
                    continue;
                }
                int m = limit;
                char[] target = chunkCopy;
                int q = mask;
                limit = m;
                if (m <= k) {
                    String decodedString = new String(chunkCopy).intern();
                    int copy = limit;
                    decoded[index++] = decodedString;
                    if ((pos += step) < encodedLength) {
                        step = encoded.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    /** Builds the tree table with its renderers, column widths and key bindings. */
    TreeTablePanel6(WindowActions settings, Page listener) {
        super(new BorderLayout());
        this.settings = settings;
        this.listener = listener;
        this.session = settings.context;
        this.history = session.getPrinter().getHistory();
        this.cellValues = settings.actionMap;
        this.readOnly = !Project.isReadOnly(session);

        DefaultMutableTreeNode tree0 = session.getRenderCache().getRoot();
        tree = new TreeCollapser(session, tree0);
        stamp = session.getPrinter();
        // Must be read before any edit so that later stamps compare against the state at opening.
        lastStamp = stamp.getStamp();
        // One height is shared by tree and table so each tree row lines up with its table row.
        int rowHeight = ThemeDefaults.getScaledSizeA();
        tree.setRowHeight(rowHeight);
        // The tree must exist first, since the model maps its visible rows to table rows.
        model = new TreeTableModel8(tree, cellValues, session, listener);
        table = new ScrollableTable(model);
        table.setScaledRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);

        TableColumnModel columnModel = table.getColumnModel();
        table.setCellSelectionEnabled(true);
        // Cell selection with one contiguous interval, the shape the clipboard and delete
        // operations act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new RowPopupListener(this, null));

        JTableHeader header = table.getTableHeader();
        // Must follow model creation, because the tooltips read column descriptors from the model.
        attachHeaderTooltips(header);

        // Fixed column order keeps view and model indices aligned for tooltips and widths.
        header.setReorderingAllowed(false);

        if (!readOnly) {
            KeyboardShortcuts.bindZoomIn(table, settings.helpAction);
            KeyboardShortcuts.bindCopy(table, settings.refreshAction);
            KeyboardShortcuts.bindPaste(table, settings.deleteAction);
        }

        // Renderers are chosen by column class: JTree for the tree column, and separate ones for
        // String, Rating and CellValue cells.
        table.setDefaultRenderer(JTree.class, new TreeCellRenderer4(tree, table));
        table.setDefaultRenderer(String.class, new IntRenderer(0));
        table.setDefaultRenderer(Rating.class, new StyledCellRenderer());
        table.setDefaultRenderer(CellValue.class, new CellValueRenderer());

        // Widths are keyed by model index: model column 3 gets 1000 and every other column 50, so
        // column 3 takes most of the width.
        int count = columnModel.getColumnCount();
        for (int i = 0; i < count; i++) {
            TableColumn column = columnModel.getColumn(i);
            switch (table.convertColumnIndexToModel(i)) {
                case 0:
                case 1:
                case 2:
                    column.setPreferredWidth(50);
                    break;
                case 3:
                    column.setPreferredWidth(1000);
                    break;
                case 4:
                    column.setPreferredWidth(50);
                    break;
                default:
                    column.setPreferredWidth(50);
                    break;
            }
        }

        JScrollPane scroll = new JScrollPane(table);
        exportAction = new ExpandAction(scroll, table, 3, tree, Messages.getString(strings[0]), settings.window);
        add(scroll, Strings.position(this, scroll, strings[1]));
    }

    /** Registers tooltips to identify columns by their security group. */
    private void attachHeaderTooltips(JTableHeader header) {
        TooltipHandler tooltipHandler = new TooltipHandler();
        // Columns whose model descriptor is null get no tooltip.
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int index = table.convertColumnIndexToModel(i);
            Category3 descriptor = model.getColumn(index);
            if (descriptor != null) {
                tooltipHandler.setTooltip(column, descriptor.toString());
            }
        }
        header.addMouseMotionListener(tooltipHandler);
    }

    /** Collapses the tree to the given depth. */
    void collapseTo(int value) {
        // Expansion changes the visible row count, so the table must be told its data changed.
        tree.collapseToDepth(value);
        model.fireTableDataChanged();
    }

    /** Expands the tree to the given depth. */
    void applyExpansion(int value) {
        // The selected table rows are passed so the tree can apply the depth relative to them.
        tree.setExpandedRows(value, table.getSelectedRows(), false);
        model.fireTableDataChanged();
    }

    /** Reloads the model data. */
    void refreshRows() {
        model.refresh();
    }

    /** Writes the table contents to the given output. */
    void writeTo(PrintWriter writer, boolean includeHeader) {
        model.export(writer, includeHeader);
    }

    /** Loads table contents from the given input. */
    void loadFrom(Reader reader) {
        // A new undo group first, so the whole import can be undone as one step.
        history.newGroup();
        model.importFrom(reader);
    }

    /** Returns true if the page has changed. */
    boolean isModified() {
        // Example: lastStamp 5 and current stamp 7 gives true even when dirty is false.
        return dirty || stamp.getStamp() > lastStamp;
    }

    public void clearEntries() {
        // Expands every node of the model.
        model.expandAll();
    }

    public void reload() {
        // Collapses every node of the model.
        model.collapseAll();
    }

    public void copySelection() {
        TableClipboard.copy(table);
    }

    public void pasteSelection() {
        // A new undo group so the whole paste undoes as one step.
        history.newGroup();
        TableClipboard.paste(table);
    }

    public void runExport() {
        // Runs the action directly with a null event.
        exportAction.actionPerformed(null);
    }

    public void deleteSelection() {
        history.newGroup();
        // Applies the model's change to the selected cells in one undo group and marks the panel
        // dirty.
        model.applyToSelection(table);
        dirty = true;
    }

    public TreeCollapser getTree() {
        return tree;
    }

    public void filterTree(Cache tag) {
        // Walks from the tree root, then refreshes the table once after all collapses.
        collapseFilteredNodes(tag, (DefaultMutableTreeNode) tree.getModel().getRoot());
        model.fireTableDataChanged();
    }

    /** Collapses tree nodes that do not match the supplied filter. */
    private void collapseFilteredNodes(Cache tag, DefaultMutableTreeNode node) {
        Object userObject = node.getUserObject();
        // A node whose item the tag lacks is collapsed and its subtree is not visited; nodes that
        // are not Item2 always recurse into their children.
        if (userObject instanceof Item2 item) {
            if (!tag.containsTag(item)) {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            collapseFilteredNodes(tag, (DefaultMutableTreeNode) node.getChildAt(i));
        }
    }

    public void applyToRows(Cache tag) {
        // Row count is fixed at the start; only expanded rows whose node holds an Item2 are added
        // to the tag.
        int limit = tree.getRowCount();
        for (int i = 0; i < limit; i++) {
            if (tree.isExpanded(i)) {
                TreePath path = tree.getPathForRow(i);
                if (path != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    Object userObject = node.getUserObject();
                    if (userObject instanceof Item2 item) {
                        tag.addTag(item);
                    }
                }
            }
        }
    }

    public void reselectAll() {
        // With no selection paths the walk starts from the node at row 0, so the tree must have at
        // least one visible row.
        tree.clearSelection();
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            restoreSelection((DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent());
        } else {
            for (TreePath value : selectionPaths) {
                restoreSelection((DefaultMutableTreeNode) value.getLastPathComponent());
            }
        }
        model.fireTableDataChanged();
    }

    /** Collapses and selects the nodes whose kind is 2. */
    private void restoreSelection(DefaultMutableTreeNode node) {
        // Recursion continues below a collapsed kind-2 node, so nested kind-2 nodes are also
        // collapsed and added to the selection.
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2 item) {
            if (item.getKind() == 2) {
                TreePath path = new TreePath(node.getPath());
                tree.collapsePath(path);
                tree.addSelectionPath(path);
            }
        }
        int limit = node.getChildCount();
        for (int i = 0; i < limit; i++) {
            restoreSelection((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }

    /** Rebuilds the table model. */
    public void refreshAll() {
        model.reload();
    }

    private void revealRow(int row) {
        revealPath(tree.getPathForRow(row));
    }

    private void revealPath(TreePath path) {
        // Expands the ancestors first; the table refresh and the row lookup come after, because
        // expansion shifts row numbers.
        tree.makeVisible(path);
        model.fireTableDataChanged();
        int row = tree.getRowForPath(path);

        tree.selectRow(table, row);
        // Scrolls table and tree together so the revealed row is in view.
        TreeUtils.scrollToPathRows(path, 3, tree, table);
    }

    // Accessors used by the listener classes of this panel.

    static ScrollableTable getTable(TreeTablePanel6 panel) {
        return panel.table;
    }

    static TreeTableModel8 getModel(TreeTablePanel6 panel) {
        return panel.model;
    }

    static TreeCollapser getTree(TreeTablePanel6 panel) {
        return panel.tree;
    }

    static Project getSession(TreeTablePanel6 panel) {
        return panel.session;
    }

    static Page getListener(TreeTablePanel6 panel) {
        return panel.listener;
    }

    static boolean isReadOnly(TreeTablePanel6 panel) {
        return panel.readOnly;
    }

    static WindowActions getSettings(TreeTablePanel6 panel) {
        return panel.settings;
    }

    static Map cellValuesOf(TreeTablePanel6 panel) {
        return panel.cellValues;
    }

    static UndoHistory historyOf(TreeTablePanel6 panel) {
        return panel.history;
    }

    /**
     * Used by listener classes to jump to a tree row and select it in the table.
     */
    static void revealRowOf(TreeTablePanel6 panel, int row) {
        panel.revealRow(row);
    }

}
