/*
 * Presents a JTree's visible rows as a Swing table, where each row's user object is an Item2, a
 * ParameterRegistry group or something else. There are five fixed columns, followed by one column
 * per Category3 from the session's page list, and each category column is served by the
 * PolicyEvaluator mapped to it in handlers. Edits, flag changes and resets go through that
 * evaluator, recording into the session printer's undo history. Then refresh re-runs every
 * evaluator's refresh and fires a full table change. Export writes either a plain CSV of the
 * visible rows or delegates to TableIo, which also handles import.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel8 extends AbstractTableModel
{
    /**
     * Header texts: the first five come from Messages lookups, the rest are the category names
     * read once in the constructor.
     */
    private final String[] columnNames;
    /**
     * One evaluator per category column, looked up by the category that getColumn returns for a
     * table column index.
     */
    private final Map<Category3, PolicyEvaluator> handlers;
    private final Project session;
    private final Page settings;
    /**
     * Table column col maps to element col - 5, so column 5 is the first category.
     */
    private final List<Category3> columns;
    private final JTree tree;
    /**
     * setValueAt opens new groups in this history, and expandAll and collapseAll step it back and
     * forward.
     */
    private final UndoHistory history;
    private static final String[] TEXTS;

    // Decodes the packed string table: each chunk is XORed with a per-part key and a rotating mask
    static
    {
        // The six slots are prefilled so that any slot the loop does not produce holds an empty
        // string rather than null; the constructor and getValueAt read indices 0 to 5.
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 61;
        boolean lastPart = false;
        while (true)
        {
            if (packedLength == 0) break;
            ++pos;
            if (packedLength == 0) break;
            // pos starts at -1 and is incremented first, so each chunk starts right after the
            // length character that preceded it, and the first chunk starts at index 0.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; ++i)
            {
                int mask;
                switch (i % 7)
                {
                    case 0: mask = 64; break;
                    case 1: mask = 62; break;
                    case 2: mask = 50; break;
                    case 3: mask = 11; break;
                    case 4: mask = 9; break;
                    case 5: mask = 80; break;
                    default: mask = 110; break;
                }
                // The mask cycles through seven values by position within the chunk; for example,
                // position 8 uses 8 % 7 = 1, mask 62, so with key 61 the character is XORed with
                // 61 ^ 62 = 3.
                chars[i] = (char)(chars[i] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength)
            {
                // The character right after a chunk gives the next chunk's length and is skipped
                // by the ++pos at the top of the loop.
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The first time the packed text runs out, the loop switches to a second part with its
            // own key and a starting chunk length of 9; the second time, lastPart ends the loop.
            if (lastPart)
                break;

            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            pos = -1;
            key = 45;
            lastPart = true;
        }
        TEXTS = table;
    }

    TreeTableModel8(JTree tree, Map<Category3, PolicyEvaluator> handlers,
                           Project session, Page settings)
    {
        this.tree = tree;
        this.handlers = handlers;
        this.session = session;
        this.settings = settings;
        this.columns = session.getPageList();
        this.history = session.getPrinter().getHistory();
        // For example, with three categories there are 8 columns, and indices 5 to 7 name
        // categories 0 to 2. The fixed headers use TEXTS entries 0, 3, 2, 4 and 5 in that order,
        // while TEXTS[1] is the error-log text.
        columnNames = new String[5 + columns.size()];
        columnNames[0] = Messages.get(TEXTS[0]);
        columnNames[1] = Messages.get(TEXTS[3]);
        columnNames[2] = Messages.get(TEXTS[2]);
        columnNames[3] = Messages.get(TEXTS[4]);
        columnNames[4] = Messages.get(TEXTS[5]);
        for (int i = 5; i < columnNames.length; ++i)
        {
            columnNames[i] = getColumn(i).getName();
        }
    }
    
    @Override
    public int getColumnCount()
    {
        return 5 + columns.size();
    }

    @Override
    public Class getColumnClass(int column)
    {
        switch (column)
        {
            case 0: return String.class;
            case 1: return String.class;
            case 2: return String.class;
            // Column 3 declares JTree and returns the tree itself as its value, so a renderer can
            // draw the tree row in that cell.
            case 3: return JTree.class;
            case 4: return String.class;
            default: return CellValue.class;
        }
    }

    @Override
    public String getColumnName(int column)
    {
        if (column < 5)
            return columnNames[column];

        return getColumn(column).getName();
    }
    
    @Override
    public int getRowCount()
    {
        // Rows follow the tree's currently displayed rows, so expanding or collapsing nodes
        // changes the row count.
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Non-item rows, including null for a row with no path, fall through to the defaults. An
        // exception while building a cell is logged with the row's object and also yields the
        // default.
        Object userObject = getRowObject(row);
        try
        {
            if (userObject instanceof Item2)
            {
                return getCellValue((Item2)userObject, col);
            }
        }
        catch (Exception e)
        {
            ErrorLog.logErrorDetails(e, TEXTS[1], null, userObject);
        }

        return getDefaultValue(col);
    }

    private Object getCellValue(Item2 item, int col)
    {
        switch (col)
        {
            // Columns 0 to 4 come from the item itself. Category columns wrap the evaluator's
            // computed result in a CellValue together with the category and settings.
            case 0: return item.getState().code;
            case 1: return item.getKind();
            case 2: return item.isFlagged();
            case 3: return tree;
            case 4: return getDisplayText(item);
        }

        PolicyEvaluator handler = handlers.get(getColumn(col));

        return CellValue.create(getColumn(col), settings, item, handler.computeResult(item, settings));
    }

    private String getDisplayText(Item2 item)
    {
        // The first evaluator, in map iteration order, whose description is non-empty supplies the
        // text; if none does, the result is an empty string.
        for (PolicyEvaluator handler : handlers.values())
        {
            String text = handler.describe(item);
            if (!text.isEmpty())
                return text;
        }

        return "";
    }

    private Object getDefaultValue(int col)
    {
        switch (col)
        {
            case 0: return "";
            case 1: return "";
            case 2: return "";
            case 3: return tree;
            case 4: return "";
        }

        return CellValue.EMPTY;
    }

    public Category3 getColumn(int col)
    {
        try
        {
            // An out-of-range index throws and yields null, including any fixed column: col 2
            // gives index -3, so it returns null. Callers treat null as "not a category column".
            return columns.get(col - 5);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public Object getRowObject(int row)
    {
        TreePath path = tree.getPathForRow(row);
        if (path == null)
            return null;

        // Every tree node is assumed to be a DefaultMutableTreeNode.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        return node.getUserObject();
    }

    public void setFlag(boolean flag, int row, int col)
    {
        // The flag is recalculated for one item or for every entry the registry returns for the
        // session; any other row type is logged as a warning, and the table is refreshed either
        // way.
        Category3 g = getColumn(col);
        if (g == null)
            return;

        PolicyEvaluator handler = handlers.get(g);

        Object userObject = getRowObject(row);
        if (userObject instanceof Item2)
        {
            handler.recalculate((Item2)userObject, settings, flag);
            refresh();
            return;
        }

        if (userObject instanceof ParameterRegistry)
        {
            for (Item2 item : ((ParameterRegistry)userObject).getEntriesFor(session))
            {
                handler.recalculate(item, settings, flag);
            }
        }
        else
        {
            ReportLog.logObjectText(LogLevel.WARNING, userObject.getClass());
        }

        refresh();
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        Category3 g = getColumn(col);
        if (g == null)
            return;
        
        // An EditValue with a null inner value changes nothing. An EditValue edit also skips
        // opening a new undo group, so it joins the current one.
        boolean editOp = value instanceof EditValue;
        if (editOp)
        {
            value = ((EditValue)value).value;
            if (value == null)
                return;
        }
        
        Rating rs = null;
        // A CellValue is unwrapped before the type checks, so its inner String, Rating or Holder2
        // is converted. Any other type leaves rs null and the edit is dropped.
        if (value instanceof CellValue)
            value = ((CellValue)value).getValue();

        if (value instanceof String)
            rs = Rating.parse((String)value);
        else if (value instanceof Rating)
        {
            rs = (Rating)value;
        }
        else if (value instanceof Holder2)
        {
            rs = Holder2.unwrap((Holder2)value);
        }
        
        if (rs == null)
            return;
        
        Object userObject = getRowObject(row);

        if (!editOp) // so new undo history group is created
        {
            history.newGroup();
        }

        PolicyEvaluator handler = handlers.get(g);
        // Item rows propagate only to that item, while registry rows apply the rating to all their
        // entries through visitAll.
        if (userObject instanceof Item2)
        {
            handler.propagate((Item2)userObject, settings, rs, false);
            refresh();
            return;
        }

        if (userObject instanceof ParameterRegistry)
        {
            ((ParameterRegistry)userObject).visitAll(handler, settings, rs, false);
        }
        else
        {
            ReportLog.logObjectText(LogLevel.WARNING, userObject.getClass());
        }

        refresh();
    }


    /**
     * Steps the undo history back one step and redisplays.
     */
    public void expandAll()
    {
        history.undo();
        refresh();
    }

    public void collapseAll()
    {
        // Re-applies the next undone step and redisplays.
        history.redo();
        refresh();
    }

    private void writeTable(PrintWriter writer)
    {
        CsvWriter csvWriter = new CsvWriter(writer, session);

        // A header record with every column name comes first, then one record per visible row.
        int cols = getColumnCount();
        for (int col = 0; col < cols; ++col)
        {
            csvWriter.writeString(getColumnName(col));
        }

        csvWriter.endRecord();

        int rowCount = tree.getRowCount();
        for (int row = 0; row < rowCount; ++row)
        {
            // rows that cannot be written (e.g. group nodes) are skipped
            try
            {
                Object userObject = getRowObject(row);
                // The cast throws for non-item rows, which jumps to the empty outer catch and
                // skips the row.
                Item2 item = (Item2)userObject;
                for (int col = 0; col < cols; ++col)
                {
                    Category3 g = getColumn(col);
                    PolicyEvaluator handler = handlers.get(g);

                    if (col == 2)
                    {
                        csvWriter.writeObject(getCellValue(item, col));
                    }
                    else if (col == 3)
                    {
                        // The depth is the path length minus one, so a root row gives 0 and its
                        // child gives 1; the depth is passed with the node text to writeRepeated.
                        int d = tree.getPathForRow(row).getPathCount() - 1;
                        csvWriter.writeRepeated(d, userObject.toString());
                    }
                    else if (col == 4)
                    {
                        csvWriter.writeObject(getCellValue(item, col));
                    }
                    else
                    {
                        // Columns 0 and 1 and the category columns reach this branch. For columns
                        // 0 and 1 the value is not a Holder2, so the cast fails and the inner
                        // catch writes the value as is.
                        Object v = getCellValue(item, col);
                        try
                        {
                            Holder2 cell = (Holder2)v;
                            // With no tags in the settings, when the item can expand at the
                            // evaluator's layer and that layer's canExpand returns 1, the NS
                            // rating label is written instead of the cell's own value.
                            if (!settings.hasTags() && TreeItem4.canExpandAt(item, handler.getLayer()) && handler.getLayer().canExpand(item, settings) == 1)
                                csvWriter.writeString(Rating.NS.getLabel());
                            else
                                csvWriter.writeString(cell.value());
                        }
                        catch (Exception e)
                        {
                            csvWriter.writeObject(v);
                        }
                    }
                }

                csvWriter.endRecord();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void export(PrintWriter writer, boolean plain)
    {
        if (plain)
        {
            writeTable(writer);
        }
        else
        {
            TableIo tableIo = new TableIo(tree, session, settings, handlers);
            tableIo.write(writer);
        }
    }

    public void importFrom(Reader reader)
    {
        TableIo tableIo = new TableIo(tree, session, settings, handlers);
        try
        {
            // A cancelled read ends quietly, and refresh runs whether the read completed or was
            // cancelled.
            tableIo.read(reader);
        }
        catch (CancelledException e)
        {
        }

        refresh();
    }

    void applyToSelection(JTable table)
    {
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length == 0)
            return;

        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length == 0)
            return;

        // Every selected row and column pair is reset, followed by one refresh; for example, 2
        // rows by 3 columns makes 6 resetCell calls.
        for (int row : rows)
        {
            for (int col : cols)
            {
                resetCell(row, col);
            }
        }

        refresh();
    }

    private void resetCell(int row, int col)
    {
        Object userObject = getRowObject(row);
        if (!(userObject instanceof Item2))
            return;

        Item2 item = (Item2)userObject;
        Category3 g = getColumn(col);
        if (g == null)
            return;

        PolicyEvaluator handler = handlers.get(g);

        // Sets the item's rating for this column to ANY; non-item rows and fixed columns are
        // skipped, and no new undo group is opened here, unlike setValueAt.
        handler.propagate(item, settings, Rating.ANY, false);
    }

    public PolicyEvaluator getHandler(int col)
    {
        // For columns 0 to 4, getColumn returns null, so the lookup key is null.
        Category3 g = getColumn(col);
        return handlers.get(g);
    }

    public Page getSettings()
    {
        return settings;
    }

    void refresh()
    {
        // Each evaluator refreshes before the table is told that all data changed; reload calls
        // begin on each evaluator instead.
        for (PolicyEvaluator handler : handlers.values())
        {
            handler.refresh();
        }

        fireTableDataChanged();
    }

    void reload()
    {
        for (PolicyEvaluator handler : handlers.values())
        {
            handler.begin();
        }

        fireTableDataChanged();
    }

}
