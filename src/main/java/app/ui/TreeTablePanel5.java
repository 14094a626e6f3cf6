package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An {@link AbstractEditorPanel} that combines a tree view with a table
 * ({@link ScrollableTable}). The table rows follow the visible tree nodes; the
 * columns show the values of the row model's pages.
 */
public class TreeTablePanel5 
extends AbstractEditorPanel
{
    private final boolean editable;
    private final WindowActions config;
    private final Project project;
    private final ChangeClock changeClock;
    private final Category3 session;
    private final TableView workspace;
    private final TreeCollapser tree;
    private final ScrollableTable table;
    private final TableColumnModel columnModel;
    private final RowModel rowModel;
    /**
     * Snapshot of {@link #changeClock}'s stamp taken at construction time.
     * Used by {@link #isRunning()} to detect whether any external change invalidated this view.
     */
    private final long baseStamp;
    private final ExpandAction expandAction;
    private final PolicyEvaluator nodeFilter;
    /** Secondary panel shown by the dock host while the item list is displayed. */
    private JPanel listPanel;
    private final BaseWindow dockHost;
    private final int dockIndex;
    private boolean disposed;
    private JScrollPane listScroll;
    private final Set<Category2> selectedItems;
    private final UndoHistory changeGuard;
    private NodeSorter nodeSorter;
    private final TreeCellRenderer4 rendererHelper;
    private static final String[] strings;
    
    static {
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = '\u0006';
        int offset = -1;
        l1:
        while (true) {
            if (encodedLength == 0) { strings = result; break; }
            offset++;
            if (encodedLength == 0) { strings = result; break; }
            char[] chunk = encoded.substring(offset, offset + chunkSize).toCharArray();
            int chunkLength = chunk.length;
            int pos = 0;
            int limit = chunkLength;
            char[] chunkCopy = chunk;
            int key = 65;
            int phase;
            if (chunkLength <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int keyCopy = key; char[] chunkCopy2 = chunkCopy; int idx = pos;
                    while (true) {
                        char[] chunkOut = chunkCopy2;
                        int idx2=idx;
                        int keyVal = keyCopy;
            			char ch = chunkCopy2[idx];
                        int mask;
                        switch (pos % 7) {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 9;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 20;
                            break;
                        }
                        chunkOut[idx2] = (char) (ch ^ (keyVal ^ mask));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key; chunkCopy2 = chunkCopy; idx = key;
                    }
                    phase = 1;
                    continue;
                }
                int keyCopy = limit; char[] chunkCopy2 = chunkCopy; int idx = key;
                limit = keyCopy;
                if (keyCopy <= pos) {
                    String str = new String(chunkCopy).intern();
                    int idx2 = limit;
                    result[count++] = str;
                    if ((offset += chunkSize) < encodedLength) {
                        chunkSize = encoded.charAt(offset);
                        break;
                    }
					strings = result;
                    break l1;
                }
                phase = 0;
            }
        }
    }
    
    /**
     * Constructs the panel and wires the tree, table, and row model together.
     *
     * @param dockHost  the parent {@link BaseWindow} that shows this panel's secondary list panel
     * @param dockIndex this panel's index in {@code dockHost}
     * @param workspace the {@link TableView} configuration
     * @param config    the {@link WindowActions} providing window-level actions
     */
    public TreeTablePanel5(BaseWindow dockHost, int dockIndex, TableView workspace, WindowActions config)
    {
        super(new BorderLayout());
        this.selectedItems = new HashSet<Category2>();
        this.dockHost = dockHost;
        this.dockIndex = dockIndex;
        this.config = config;
        this.session = workspace.getSession();
        this.project = session.project;
        this.workspace = workspace;
        NodeSet host = config.host;
        this.editable = !session.checkEditable();
        TreeModelBuilder2 builder = project.getRenderCache();
        builder.applyFilter(workspace);
        DefaultMutableTreeNode root = builder.getRoot();
        this.tree = new TreeCollapser(project, root);
        this.changeClock = project.getPrinter();
        this.changeGuard = changeClock.getChangeGuard();
        this.baseStamp = changeClock.getStamp();
        int rowHeight = ThemeDefaults.getScaledSizeA();
        this.tree.setRowHeight(rowHeight);
        this.nodeFilter = new PolicyEvaluator(workspace, host);
        this.rowModel = new RowModel(tree, nodeFilter, project, config.panel);
        this.table = new ScrollableTable(rowModel);
        this.table.applyRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.columnModel = table.getColumnModel();
        this.table.setCellSelectionEnabled(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.table.addMouseListener(new TableMouseHandler3(this, null));
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.addMouseListener(new ColumnHeaderListener(this, null));
        installHeaderTips(tableHeader);
        tableHeader.setReorderingAllowed(false);
        if (!editable) {
            KeyboardShortcuts.bindZoomIn(table, config.exportAction);
            KeyboardShortcuts.bindCopy(table, config.refreshAction);
            KeyboardShortcuts.bindPaste(table, config.deleteAction);
        }
        rendererHelper = new TreeCellRenderer4(tree, table);
        table.setDefaultRenderer(CheckState.class, new CheckStateRenderer());
        table.setDefaultRenderer(JTree.class, rendererHelper);
        table.setDefaultRenderer(ColorValue.class, new ColorCellRenderer());
        table.setDefaultRenderer(CardSet.class, new IntRenderer(0));
        table.setDefaultRenderer(String.class, new IntRenderer(0));
        table.setDefaultRenderer(ItemRating.class, new ValueCellRenderer());
        table.setDefaultRenderer(SelectionState2.class, new DefaultRenderer());
        table.setDefaultRenderer(Rating.class, new StyledCellRenderer());
        table.setDefaultRenderer(Answer.class, new EnumCellRenderer());
        table.setDefaultRenderer(Holder2.class, new StyledCellRenderer());
        table.setDefaultRenderer(CellValue.class, new CellValueRenderer());
        /* Pages of the last two columns */
        int columnCount = columnModel.getColumnCount();
        int colIndex = table.convertColumnIndexToModel(columnCount - 2);
        Page savedModel = rowModel.getPageAt(colIndex);
        rowModel.setPage(savedModel);
        colIndex = table.convertColumnIndexToModel(columnCount - 1);
        Page data = rowModel.getPageAt(colIndex);
        rowModel.removePage(data);
        for (int i = 0; i < columnCount; ++i)
        {
            TableColumn column = columnModel.getColumn(i);
            int modelIdx = table.convertColumnIndexToModel(i);
            if (modelIdx >= rowModel.valueStart)
            {
                TableCellRenderer headerRenderer2 = new ColumnHighlightRenderer2(this);
                column.setHeaderRenderer(headerRenderer2);
            }
            if (modelIdx == rowModel.iconColumn)
            {
                column.setMinWidth(20);
                column.setMaxWidth(20);
                column.setPreferredWidth(20);
            }
            else if (modelIdx == rowModel.nameColumn)
            {
                column.setPreferredWidth(50);
            }
            else if (modelIdx == rowModel.countColumn)
            {
                column.setPreferredWidth(50);
            }
            else if (modelIdx == rowModel.valueStart)
            {
                column.setPreferredWidth(1000);
            }
            else
            {
                column.setPreferredWidth(50);
            }
        }
        if (EditionInfo.isTrialEdition())
        {
            TableColumns.removeModelColumn(table, rowModel.checkColumn);
        }
        if (!EditionInfo.isPaidEdition())
        {
            TableColumns.removeModelColumn(table, rowModel.commentColumn);
        }
        JScrollPane pane = new JScrollPane(table);
        this.expandAction = new ExpandAction(pane, table, rowModel.valueStart, tree,
            Messages.getString(strings[2]), config.window);
        add(pane, Strings.position(this, pane, strings[0]));
    }
    
    /**
     * Installs tooltips on each visible column header, showing the name of the
     * {@link Page} or {@link Axis} associated with that column.
     *
     * @param header the {@link JTableHeader} to attach the tooltip handler to
     */
    private void installHeaderTips(JTableHeader header)
    {
        TooltipHandler tooltips = new TooltipHandler();
        for (int i = 0; i < table.getColumnCount(); ++i)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            int modelIdx = table.convertColumnIndexToModel(i);
            Page data = rowModel.getPageAt(modelIdx);
            if (data != null)
            {
                tooltips.setTooltip(column, data.toString());
            }
            Axis dimOrRes = rowModel.getClassAt(modelIdx);
            if (dimOrRes != null)
            {
                tooltips.setTooltip(column, dimOrRes.toString());
            }
        }
        header.addMouseMotionListener(tooltips);
    }
    
    /**
     * Collapses the tree for the given mode and then refreshes the table.
     *
     * @param mode the mode passed to the tree
     */
    @Override
    void setMode(int mode)
    {
        tree.collapseUnmatched(session, mode);
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Sets the tree expansion level for the selected rows, then updates the table
     * and restores the selection.
     *
     * @param level tree expansion level
     */
    @Override
    void setLevel(int level)
    {
        TreePath[] selectionPaths = tree.getSelectionPaths();
        tree.setExpandedRows(level, tree.getSelectionRows(), false);
        // Update table
        rowModel.fireTableDataChanged();
        tree.setSelectionPaths(selectionPaths);
    }
    
    /**
     * Refreshes the node filter and the table.
     */
    @Override
    public void validateState()
    {
        nodeFilter.refresh();
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Delegates to {@link RowModel#write(PrintWriter, boolean)} to export table content.
     *
     * @param writer     the output destination
     * @param exportBody flag passed to the row model
     */
    @Override
    public void write(PrintWriter writer, boolean exportBody)
    {
        rowModel.write(writer, exportBody);
    }
    
    /**
     * Opens a new undo group and then populates the row model from the supplied stream.
     *
     * @param input reader over previously saved panel content
     */
    @Override
    public void load(Reader input)
    {
        changeGuard.newGroup();
        rowModel.load(input);
    }
    
    /**
     * Returns {@code true} if the panel was stopped or the project has changed since this
     * view was constructed.
     */
    @Override
    boolean isRunning()
    {
        return disposed || changeClock.getStamp() > baseStamp;
    }
    
    /**
     * Delegates to {@link RowModel#close()}.
     */
    @Override
    public void release()
    {
        rowModel.close();
    }
    
    /**
     * Delegates to {@link RowModel#open()}.
     */
    @Override
    public void start()
    {
        rowModel.open();
    }
    
    /**
     * Copies the selected table region to the clipboard.
     */
    @Override
    public void pause()
    {
        TableClipboard.copy(table);
    }
    
    /**
     * Pastes clipboard content into the selected table region, starting a new undo group first.
     */
    @Override
    public void resume()
    {
        changeGuard.newGroup();
        TableClipboard.paste(table);
    }
    
    /**
     * Triggers the {@link ExpandAction} with a null event.
     */
    @Override
    public void save()
    {
        expandAction.actionPerformed(null);
    }
    
    /**
     * Starts a new undo group, binds the row model to the table,
     * and marks the panel as disposed so {@link #isRunning()} returns {@code true}.
     */
    @Override
    public void stop()
    {
        changeGuard.newGroup();
        rowModel.bindTable(table);
        this.disposed = true;
    }
    
    /**
     * Applies a {@link Rating} to the selected table region.
     * Opens a new undo group first; converts view column indices to model indices before delegating.
     *
     * @param rating the rating to apply
     * @param update flag passed to the row model
     */
    @Override
    public void updateItem(Rating rating, boolean update)
    {
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length < 1)
        {
            return;
        }
        int[] columns = table.getSelectedColumns();
        if (columns == null || columns.length < 1)
        {
            return;
        }
        convertSelectedColumns(columns);
        changeGuard.newGroup();
        rowModel.setRating(rating, rows, columns, update);
    }
    
    /**
     * Converts an array of view column indices to model indices in place.
     *
     * @param columns array of view column indices; modified in place with model indices
     */
    private void convertSelectedColumns(int[] columns)
    {
        for (int i = 0; i < columns.length; ++i)
        {
            columns[i] = table.convertColumnIndexToModel(columns[i]);
        }
    }
    
    /**
     * Clears the cells in the selected table region.
     * Opens a new undo group first; converts view column indices to model indices.
     */
    @Override
    void reset()
    {
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length < 1)
        {
            return;
        }
        int[] columns = table.getSelectedColumns();
        if (columns == null || columns.length < 1)
        {
            return;
        }
        convertSelectedColumns(columns);
        changeGuard.newGroup();
        rowModel.clearCells(rows, columns);
    }
    
    /**
     * Applies the flag to the selected cells. Does nothing unless exactly one column is selected.
     */
    @Override
    void setEnabledState(boolean enabled)
    {
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length < 1)
        {
            return;
        }
        int[] columns = table.getSelectedColumns();
        if (columns == null || columns.length != 1)
        {
            return;
        }
        convertSelectedColumns(columns);
        changeGuard.newGroup();
        rowModel.applyFlag(rows, columns[0], enabled);
    }
    
    /**
     * Toggles the secondary item-list panel. If the list panel is currently shown it is
     * dismissed; otherwise a {@link ResultDialog} lets the user choose categories
     * and the panel is then populated.
     */
    @Override
    public void clearSelection()
    {
        if (listPanel != null)
        {
            dockHost.restoreSinglePanel(dockIndex);
            listPanel = null;
            return;
        }
        CategoryTree selectTree = new CategoryTree(selectedItems);
        ResultDialog dlg = new ResultDialog(Messages.getString(strings[1]), selectTree,
            getGraphicsConfiguration());
        if (dlg.show() != JOptionPane.OK_OPTION)
        {
            return;
        }
        selectedItems.clear();
        selectedItems.addAll(selectTree.getSelection());
        listPanel = new JPanel(new BorderLayout());
        refreshList(selectedItems);
        dockHost.showPanel(dockIndex, listPanel);
    }
    
    /**
     * Rebuilds the secondary item-list panel from the given set of selected categories,
     * listing the items supplied by a {@link CandidateRanker}.
     *
     * @param set the currently selected categories
     */
    private void refreshList(Set<Category2> set)
    {
        if (listPanel == null)
        {
            return;
        }
        if (listScroll != null)
        {
            listPanel.remove(listScroll);
        }
        CandidateRanker helper = new CandidateRanker(nodeFilter, rowModel.getPage(), set);
        List<Item2> items = helper.getSortedList();
        DefaultListModel<Item2> model = new DefaultListModel<Item2>();
        for (Item2 kbItem : items)
        {
            model.addElement(kbItem);
        }
        JList<Item2> lst = new JList<Item2>(model);
        lst.setCellRenderer(new ScoreListCellRenderer(helper));
        lst.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lst.addMouseListener(new ListMouseHandler(this, lst, model));
        listScroll = new JScrollPane(lst);
        listPanel.add(listScroll);
        listPanel.revalidate();
    }
    
    /**
     * Returns the row model's current {@link Page}.
     */
    @Override
    Page getView()
    {
        return rowModel.getPage();
    }
    
    /**
     * Returns the row model's model {@link Page}.
     */
    @Override
    Page getModel()
    {
        return rowModel.getModelPage();
    }
    
    /**
     * Delegates to {@link RowModel#setPage(Page)}.
     */
    public void setPage(Page page)
    {
        rowModel.setPage(page);
    }
    
    public TableView getDataSource()
    {
        return workspace;
    }
    
    public PolicyEvaluator getEvaluator()
    {
        return nodeFilter;
    }
    
    public Page getFirstKey()
    {
        return getView();
    }
    
    public Page getSecondKey()
    {
        return getModel();
    }
    
    public void setPrimaryColumn(Page page)
    {
        setPage(page);
    }
    
    public void setSecondaryColumn(Page page)
    {
        removePage(page);
    }
    
    /**
     * Delegates to {@link RowModel#removePage(Page)}.
     *
     * @param resource the page to remove
     */
    public void removePage(Page resource)
    {
        rowModel.removePage(resource);
    }
    
    /**
     * Returns the {@link TreeCollapser} shown in the first table column.
     */
    @Override
    public TreeCollapser getController()
    {
        return tree;
    }
    
    /**
     * Returns the {@link ScrollableTable} displaying the data cells.
     */
    @Override
    public ScrollableTable getOptions()
    {
        return table;
    }
    
    /** Returns the {@link RowModel} backing this panel's table. */
    public RowModel getRowModel()
    {
        return rowModel;
    }
    
    /**
     * Navigates the tree to the given item and scrolls the matching table cell into view.
     * Any failure is ignored.
     */
    @Override
    void setListener(Item2 item)
    {
        try
        {
            DefaultMutableTreeNode targetNode = tree.findNode(item);
            TreePath treePath = new TreePath(targetNode.getPath());
            tree.makeVisible(treePath);
            int rowIdx = tree.getRowForPath(treePath);
            tree.selectRow(table, rowIdx);
            rowModel.fireTableDataChanged();
            TreeUtils.scrollToPathCell(treePath, rowModel.valueStart, tree, table);
        }
        catch (Exception e)
        { // Nothing
        }
    }
    
    /**
     * Refreshes the cells in the selected table region, starting a new undo group first.
     */
    @Override
    public void refresh()
    {
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length < 1)
        {
            return;
        }
        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length < 1)
        {
            return;
        }
        convertSelectedColumns(cols);
        changeGuard.newGroup();
        rowModel.refreshCells(rows, cols);
    }
    
    /**
     * Lets the user pick attributes in a dialog, clears the current selection and then
     * selects every catalog item whose values contain one of the picked attributes.
     *
     * @param gc graphics configuration for the dialog
     */
    @Override
    void applyConfig(GraphicsConfiguration gc)
    {
        // Get common resources
        Set<Card> set = new HashSet<Card>();
        ClickResult filter = new ClickResult(null, project, set, false, gc);
        if (!filter.isSuccess())
        {
            return; // Cancelled
        }
        set = filter.getMatches();
        rowModel.clearAll();
        tree.clearSelection(); // Clear selected items
        if (set.isEmpty())
        {
            return; // No common resources
        }
        // Select the catalog items whose values contain a chosen resource
        CardSet resSet;
        ParameterRegistry kb = Session.getPrimaryCatalog();
        for (Item2 item : kb.getItems())
        {
            resSet = item.valuesFor(session);
            for (Card res : set)
            {
                if (resSet.contains(res))
                {
                    rowModel.setSelected(item, true);
                    tree.revealNode(item);
                }
            }
        }
        rowModel.fireTableDataChanged(); // Update table
    }
    
    /**
     * Returns the {@link TableView} this panel was created for.
     */
    @Override
    public TableView getSettings()
    {
        return workspace;
    }
    
    /**
     * Collapses the nodes under the selected rows, or under the root if nothing is selected,
     * using {@link #expandNode(DefaultMutableTreeNode)}.
     */
    @Override
    void undo()
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
        { // Start at the root
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            expandNode(root);
            rowModel.fireTableDataChanged();
            return;
        }
        // Start at the selected paths nodes
        for (TreePath path : paths)
        {
            expandNode((DefaultMutableTreeNode) path.getLastPathComponent());
        }
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Recursively walks a subtree and collapses each {@link Item2} node whose computed
     * result has a value. An item with a {@link Answer#NO} answer is left as it is.
     * Non-{@code Item2} nodes are always recursed into.
     */
    private void expandNode(DefaultMutableTreeNode node)
    {
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2)
        {
            Item2 item = (Item2) userObject;
            Answer value = session.getAccessPolicy().getAnswer(item);
            if (value == Answer.NO)
            {
                return;
            }
            Holder2 data = nodeFilter.computeResult(item, rowModel.getPage());
            // Collapse tree if item has a value
            if (Holder2.hasValue(data))
            {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }
        Enumeration<?> en = node.children();
        while (en.hasMoreElements())
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            expandNode(child);
        }
    }
    
    /**
     * Collapses the nodes under the selected rows, or under the root if nothing is selected,
     * using {@link #collapseNode(DefaultMutableTreeNode)}.
     */
    @Override
    void redo()
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
        { // Close all
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            collapseNode(root);
            rowModel.fireTableDataChanged();
            return;
        }
        // Close selected paths nodes
        for (TreePath path : paths)
        {
            collapseNode((DefaultMutableTreeNode) path.getLastPathComponent());
        }
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Recursively collapses each {@link Item2} node for which the node filter creates no style.
     * Non-{@code Item2} nodes are always recursed into.
     */
    private void collapseNode(DefaultMutableTreeNode node)
    { // Select nodes without column data
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2)
        {
            Item2 item = (Item2) userObject;
            if (nodeFilter.createStyle((TreeItem4) item) == null)
            {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }
        Enumeration<?> en = node.children();
        while (en.hasMoreElements())
        {
            collapseNode((DefaultMutableTreeNode) en.nextElement());
        }
    }
    
    /**
     * Collapses the nodes whose access answer is {@link Answer#NO}, under the selected rows
     * or under the root if nothing is selected.
     */
    @Override
    void copy()
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
        { // Select all
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            collapseUnsavedNode(root);
            rowModel.fireTableDataChanged();
            return;
        }
        // Select selected paths nodes
        for (TreePath path : paths)
        {
            collapseUnsavedNode((DefaultMutableTreeNode) path.getLastPathComponent());
        }
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Recursively collapses each {@link Item2} node whose access answer is {@link Answer#NO}.
     */
    private void collapseUnsavedNode(DefaultMutableTreeNode node)
    {
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2)
        {
            Item2 item = (Item2) userObject;
            Answer value = session.getAccessPolicy().getAnswer(item);
            if (value == Answer.NO)
            {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }
        Enumeration<?> en = node.children();
        while (en.hasMoreElements())
        {
            collapseUnsavedNode((DefaultMutableTreeNode) en.nextElement());
        }
    }
    
    /**
     * Collapses the {@link Item2} nodes for which {@link Item2#isRestricted(Category3)}
     * returns {@code true}, under the selected rows or under the root if nothing is selected.
     */
    @Override
    void paste()
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
        { // Select all
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            collapseFlagged(root);
            rowModel.fireTableDataChanged();
            return;
        }
        // Select selected paths nodes
        for (TreePath path : paths)
        {
            collapseFlagged((DefaultMutableTreeNode) path.getLastPathComponent());
        }
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Recursively collapses each {@link Item2} node for which
     * {@link Item2#isRestricted(Category3)} returns {@code true}; children are visited as well.
     */
    private void collapseFlagged(DefaultMutableTreeNode node)
    {
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2)
        {
            Item2 item = (Item2) userObject;
            if (item.isRestricted(session))
            {
                tree.collapsePath(new TreePath(node.getPath()));
            }
        }
        Enumeration<?> en = node.children();
        while (en.hasMoreElements())
        {
            collapseFlagged((DefaultMutableTreeNode) en.nextElement());
        }
    }
    
    /**
     * Returns the row model's entries.
     */
    @Override
    public List<Node2> getEntries()
    {
        return rowModel.getRows();
    }
    
    @Override
    public PolicyEvaluator getSelection()
    {
        return nodeFilter;
    }
    
    /**
     * Walks the tree from the root with {@link #applyFilterNode} and refreshes the table.
     */
    @Override
    public void addEntry(Cache entry)
    {
        TreeModel model = tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        applyFilterNode(entry, root);
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Recursively collapses each {@link Item2} node that does not satisfy
     * the given tag filter ({@code Cache#containsTag}).
     */
    private void applyFilterNode(Cache entry, DefaultMutableTreeNode node)
    {
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2)
        {
            Item2 item = (Item2) userObject;
            if (!entry.containsTag(item))
            {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; ++i)
        {
            applyFilterNode(entry, (DefaultMutableTreeNode) node.getChildAt(i));
        }
    }
    
    /**
     * Passes the {@link Item2} of every expanded row to the supplied {@link Cache}.
     */
    @Override
    public void removeEntry(Cache entry)
    {
        int rowCount = tree.getRowCount();
        for (int i = 0; i < rowCount; ++i)
        {
            if (tree.isExpanded(i))
            {
                TreePath data = tree.getPathForRow(i);
                if (data == null)
                {
                    continue;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) data.getLastPathComponent();
                Object userObject = node.getUserObject();
                if (!(userObject instanceof Item2))
                {
                    continue;
                }
                entry.addTag((Item2) userObject);
            }
        }
    }
    
    /**
     * Sorts the tree nodes with a lazily created {@link NodeSorter}.
     */
    @Override
    public void setModified(boolean flag)
    {
        if (nodeSorter == null)
        {
            nodeSorter = new NodeSorter(project, tree, rowModel);
        }
        nodeSorter.sort(flag, nodeFilter, rowModel.getPage());
    }
    
    /**
     * Creates a {@link ReportBuilder} for the project using {@link ReportMode#ALL}.
     */
    @Override
    public void detachConfig(GraphicsConfiguration gc)
    {
        new ReportBuilder(project, ReportMode.ALL, gc);
    }
    
    /**
     * Delegates to {@link RowModel#flush()}.
     */
    @Override
    public void commit()
    {
        rowModel.flush();
    }
    
    /**
     * Toggles wrapping in the tree renderer and forces a full table refresh.
     */
    @Override
    public void setActive(boolean active)
    {
        rendererHelper.setWrapping(active);
        rowModel.fireTableDataChanged();
    }
    
    /**
     * Returns the {@link ScrollableTable} for this panel.
     * @param that the panel
     * @return the table
     */
    static ScrollableTable getTable(TreeTablePanel5 that)
    {
        return that.table;
    }
    
    /**
     * Returns the {@link RowModel} for this panel.
     * @param that the panel
     * @return the row model
     */
    static RowModel getRowModelOf(TreeTablePanel5 that)
    {
        return that.rowModel;
    }
    
    /**
     * Returns the {@link Category3} for this panel.
     * @param that the panel
     * @return the session
     */
    static Category3 getSession(TreeTablePanel5 that)
    {
        return that.session;
    }
    
    /**
     * Returns the {@link TreeCollapser}.
     * @param that the panel
     * @return the tree
     */
    static TreeCollapser getTree(TreeTablePanel5 that)
    {
        return that.tree;
    }
    
    /**
     * Returns the editable flag.
     * @param that the panel
     * @return the flag
     */
    static boolean isEditable(TreeTablePanel5 that)
    {
        return that.editable;
    }
    
    /**
     * Sets the disposed flag.
     * @param that the panel
     * @param flag the new value
     * @return the new value
     */
    static boolean setDisposed(TreeTablePanel5 that, boolean flag)
    {
        return that.disposed = flag;
    }
    
    /**
     * Returns the {@link Project} of this table view.
     * @param that the panel
     * @return the project
     */
    static Project getProject(TreeTablePanel5 that)
    {
        return that.project;
    }
    
    /**
     * Returns the {@link WindowActions}.
     * @param that the panel
     * @return the configuration
     */
    static WindowActions getConfig(TreeTablePanel5 that)
    {
        return that.config;
    }
    
    /**
     * Returns the {@link PolicyEvaluator}.
     * @param that the panel
     * @return the filter
     */
    static PolicyEvaluator getNodeFilterOf(TreeTablePanel5 that)
    {
        return that.nodeFilter;
    }
    
    /**
     * Returns the {@link UndoHistory}.
     * @param that the panel
     * @return the change group
     */
    static UndoHistory getChangeGuard(TreeTablePanel5 that)
    {
        return that.changeGuard;
    }
    
    /**
     * Returns the {@link ChangeClock} for this table view.
     * @param that the panel
     * @return the change clock
     */
    static ChangeClock getChangeClock(TreeTablePanel5 that)
    {
        return that.changeClock;
    }
    
    /**
     * Returns the {@link TableColumnModel} backing the table.
     * @param that the panel
     * @return the column model
     */
    static TableColumnModel getColumnModelOf(TreeTablePanel5 that)
    {
        return that.columnModel;
    }
    
    /**
     * Returns the secondary list panel, or {@code null} if not shown.
     * @param that the panel
     * @return the list panel
     */
    static JPanel getListPanel(TreeTablePanel5 that)
    {
        return that.listPanel;
    }
    
    /**
     * Returns the user-selected categories for the secondary list.
     * @param that the panel
     * @return the selected categories
     */
    static Set<Category2> getSelectedItems(TreeTablePanel5 that)
    {
        return that.selectedItems;
    }
    
    /**
     * Rebuilds the secondary list panel.
     * @param that the panel
     * @param set the selected categories
     */
    static void refreshListOf(TreeTablePanel5 that, Set<Category2> set)
    {
        that.refreshList(set);
    }
    
}
