/*
 * Exports the visible rows of a JTree as CSV records and imports such CSV back into the project as
 * ratings and links. writeTree first fixes the group list, then writes two header records and one
 * record per visible row, choosing a writer by the row's user-object type. The groups field it
 * sets is read by the row writers, so those writers only work after writeTree has set it.
 * readLines compares the first field with the token writeTree writes first. On a match,
 * readDirectives maps the header columns into a ColumnMapping and applies each data record as a
 * group or item directive through applyValues.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeExporter3
{
    private final JTree tree;
    private final Project project;
    private final ColorPalette colorPalette;
    private final Page page;
    private final DocumentModel documentModel;

    /**
     * Holds one analysis per group. writeItem dereferences the looked-up analysis directly, so
     * every exported group needs an entry.
     */
    private final Map<Category3,MethodAnalysis> analysisByGroup;
    private final Catalog catalog;

    private NodeTree nodeTree;
    /**
     * Set by writeTree and read by writeRecord and writeItem; it is null until writeTree has run.
     */
    private List<Category3> groups;

    public TreeExporter3(JTree tree, Project project, Page page,
        DocumentModel documentModel,
        Map<Category3,MethodAnalysis> analysisByGroup,
        ColorPalette colorPalette)
    {
        this.tree = tree;
        this.project = project;
        this.page = page;
        this.documentModel = documentModel;
        this.analysisByGroup = analysisByGroup;
        this.catalog = project.getMonitor();
        this.nodeTree = project.getDocumentIndex();
        this.colorPalette = colorPalette;
    }

    public void writeTree(PrintWriter out, Collection<Object> createdSelection,
        Collection<Category3> columnSelection,
        Filter filter)
    {
        // A null selection exports every page. Otherwise groups keep the project's order and are
        // filtered by membership, so the selection's own order is ignored and groups not in the
        // project are dropped.
        if(columnSelection == null)
        {
            groups = project.getPageList();
        }
        else
        {
            groups = new ArrayList<Category3>();
            for(Category3 group: project.getPageList())
            {
                if(columnSelection.contains(group))
                    groups.add(group);
            }
        }

        // The first header record mirrors the layout of a data row: two leading cells, one cell
        // per group, one middle cell, then one cell per group again. With 3 groups that is 2+3+1+3
        // = 9 cells.
        CsvWriter csv = new CsvWriter(out, project);
        csv.writeString(strings[12]);
        csv.writeString(strings[4]);

        int count = groups.size();
        for(int i=0; i<count; i++)
            csv.writeString(strings[19]);
        csv.writeString(strings[14]);
        for(int i=0; i<count; i++)
            csv.writeString(strings[7]);
        csv.endRecord();

        // The second header record puts the group names under both per-group blocks, with a middle
        // cell between them.
        csv.writeString(Messages.get(strings[20]));
        csv.writeString(Messages.get( strings[1]));
        for(Category3 group: groups)
            csv.writeObject(group.getName());
        csv.writeString(strings[14]);
        for(Category3 group: groups)
            csv.writeObject(group.getName());
        csv.endRecord();

        // JTree counts only rows it currently displays, so the children of collapsed nodes are not
        // exported.
        int rowCount = tree.getRowCount();
        for(int i=0; i<rowCount; i++)
        {
            TreePath path = tree.getPathForRow(i);
            if(path == null) continue;

            // Path count is the depth plus one, with the root at 1. The writers pass level-1 to
            // writeRepeated along with the row label.
            int level = path.getPathCount();
            Object node = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            // A null or empty selection exports every visible row; otherwise only rows whose user
            // object is in the selection are exported.
            if(createdSelection == null || createdSelection.isEmpty()
                || createdSelection.contains(node))
            {
                // DocumentModel and TreeItem5 are matched by exact class, so their subclasses fall
                // through to the instanceof tests below. Those tests run in order, so a
                // WrapperNode is handled before the Item2 check, and a row matching no branch
                // writes nothing.
                if(node.getClass() == DocumentModel.class)
                    writeEntry(csv, level, (DocumentModel)node);
                else if(node.getClass() == TreeItem5.class)
                    writeRecord(csv, level, (TreeItem5)node, filter);
                else if(node instanceof WrapperNode)
                    writeNestedNode(csv, level, (WrapperNode)node, filter);
                else if(node instanceof Item2)
                    writeItem(csv, level, (Item2)node, filter);
                else if(node instanceof ItemLink)
                    writeItem(csv, level, ((ItemLink)node).getNode(), filter);
            }
        }
    }

    /**
     * Writes just two cells and ignores level, so entry rows carry no group columns.
     */
    private void writeEntry(CsvWriter csv, int level, DocumentModel entry)
    {
        csv.writeString(strings[3]+entry.getName());
        csv.writeString(entry.getTitle());
        csv.endRecord();
    }

    private void writeNestedNode(CsvWriter csv, int level, WrapperNode wrapper, Filter filter)
    {
        if(wrapper == null) return;
        writeRecord(csv, level, wrapper.asItem(), filter);
    }

    /**
     * The prefix is chosen by isQuestion. One filtered evaluation is written per group, then an
     * empty middle cell, then one lookup value per group. When the catalog has no lookup, each of
     * those cells is empty, so every record has the same number of group cells.
     */
    private void writeRecord(CsvWriter csv, int level, TreeItem5 record, Filter filter)
    {
        if(record == null) return;
        if(record.isQuestion())
            csv.writeString(strings[18]+record.getTitle());
        else
            csv.writeString(strings[9]+record.getTitle());
        csv.writeRepeated(level-1, record.getLabel());
        for(Category3 group: groups)
            csv.writeObject(Result.of(filter,
                record.evaluate(analysisByGroup.get(group), page)));
        csv.writeNull();
        Lookup lookup = catalog.lookupFor(record);
        for(Category3 group: groups)
        {
            if(lookup != null)
                csv.writeObject(lookup.valueFor(group, page));
            else csv.writeNull();
        }
        csv.endRecord();
    }

    /**
     * Follows the same layout as writeRecord, except that the middle cell carries the prefixed
     * keyword instead of being empty.
     */
    private void writeItem(CsvWriter csv, int level, Item2 item, Filter filter)
    {
        if(item == null) return;

        csv.writeString(strings[2]+item.getName());
        csv.writeRepeated(level-1, item.toString());
        for(Category3 group: groups)
        {
            Holder2 holder = analysisByGroup.get(group)
                .getContext().computeResult(item, page);

            // A result at level 2 is left blank while the document state is at level 1; any other
            // result is written through the filter.
            if(holder.getLevel() == 2
                && project.getDocumentState().getLevel() == 1)
                csv.writeNull();
            else
                csv.writeObject(Holder2.of(filter, holder));
        }
        csv.writeString(strings[17]+item.getKeyword());
        Lookup lookup = catalog.lookupFor(item);
        for(Category3 group: groups)
        {
            if(lookup != null)
                csv.writeObject(lookup.valueFor(group, page));
            else csv.writeNull();
        }
        csv.endRecord();
    }

    public void readLines(Reader re)
    {
        // The separator comes from the document state, so the file must be read with the same
        // setting it was written with.
        CsvReader csv = new CsvReader(re, project.getDocumentState().getSeparator());
        if(csv.getField(0).equalsIgnoreCase(strings[12]))
            readDirectives(csv);
        else
            processHeader(csv);
    }

    private void processHeader(CsvReader csv)
    {
    }

    private void readDirectives(CsvReader csv)
    {
        // The mapping's arrays are sized from the first record's field count, before
        // readNextRecord moves to the column-name record.
        ColumnMapping columns = new ColumnMapping(this, csv.getFieldCount());

        csv.readNextRecord();
        for(int i=0; i<csv.getFieldCount(); i++)
        {
            String name = csv.getField(i);

            // Names are matched case-insensitively, so a later key or value column overrides an
            // earlier one. For lookup and target columns, the trimmed group name is resolved; a
            // name that resolves to no group leaves the slot null, and applyValues then ignores
            // that column.
            if(name.equalsIgnoreCase(strings[11]))
            {
                columns.keyColumn = i;
            }
            else if(name.equalsIgnoreCase(strings[13]))
            {
                columns.valueColumn = i;
            }
            else if(name.equalsIgnoreCase(strings[6]))
            {
                String groupName = csv.getNextField(i).trim();
                Category3 source = Destinations.findGroup(project, groupName);
                if(source != null)
                {
                    columns.lookupColumns[i] = source;
                }
            }
            else if(name.equalsIgnoreCase(strings[5]))
            {
                String groupName = csv.getNextField(i).trim();
                Category3 source = Destinations.findGroup(project, groupName);
                if(source != null)
                {
                    columns.targetColumns[i] = source;
                }
            }
        }

        // Collects the names of the resolved lookup groups for a single info log line.
        List<Object> srcList = new ArrayList<Object>();

        for(int i=0; i<columns.getSize(); i++)
        {
            Category3 source = columns.lookupColumns[i];
            if(source != null)  srcList.add(source.getName());
        }
        ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[10] + srcList);

        // Any exception stops the import of the remaining records and is only logged. Records
        // already applied stay applied.
        try
        {
            while(csv.readNextRecord())
            {
                // The first two characters of the key are a type prefix that selects the
                // directive; a 7-character key yields a 5-character name. A key matching none of
                // the prefixes is skipped.
                String key = csv.getNextField(columns.keyColumn);

                if(key.length() < 2)
                    DebugLog.logFormat(strings[15], key.length());
                String name = key.substring(2);

                if(key.startsWith(strings[16]))
                {
                    if(!applyGroupDirective(csv, name, columns))
                        ReportLog.logFor(documentModel, name);
                }
                else if(key.startsWith(strings[8]))
                {
                    if(!applyGroupDirective(csv, name, columns))
                        ReportLog.logForTagged(documentModel, name);
                }
                else if(key.startsWith(strings[21]))
                {
                    if(!applyItemDirective(csv, name, columns))
                        ReportLog.warnUnknownItem(name);
                }
            }
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
    }

    private boolean applyGroupDirective(CsvReader csv, String key, ColumnMapping columns)
    {
        // getOrAddItem returns the entry for the key; a null entry makes the caller log the name
        // and skips applying any values.
        TreeNode3 entry = documentModel.getOrAddItem(key);
        if(entry == null) return false;
        applyValues(csv, columns, entry);
        return true;
    }

    private boolean applyItemDirective(CsvReader csv, String key, ColumnMapping columns)
    {
        ParameterRegistry registry = Session.getPrimaryCatalog();

        // The value column is optional. A title is taken only when the value starts with the
        // expected token, with its first two characters removed, and the registry then resolves
        // the item by key and title together.
        String valueRaw = columns.valueColumn < 0 ? null : csv.getNextField(columns.valueColumn);
        String title = null;
        if(valueRaw != null && valueRaw.startsWith(strings[0]))
            title = valueRaw.substring(2);
        Item2 item = registry.lookup(key, title);
        if (item == null)
        {
            ReportLog.warnUnknownItem(key);
            return false;
        }

        applyValues(csv, columns, item);
        return true;
    }
    /**
     * Every column is checked both as a lookup column and as a target column. A rating that fails
     * to parse is reported, an unset rating is skipped, and any other rating is painted when a
     * palette exists and then applied through that group's analysis. An empty link cell is
     * skipped, and a non-empty one is passed to the monitor's applyLink.
     */
    private void applyValues(CsvReader csv, ColumnMapping columns, TreeItem4 item)
    {
        Catalog monitor = project.getMonitor();

        for(int k=0; k<columns.getSize(); k++)
        {
            Category3 source = columns.lookupColumns[k];
            if(source != null)
            {
                String ratingText = csv.getNextField(k);
                Rating rating = parseRating(ratingText);
                if(rating == null) ReportLog.reportHyphenated(ratingText);
                else if(!Rating.isUnset(rating))
                {
                    if(colorPalette != null)
                        colorPalette.paint(item, source, rating);
                    item.applyRating(analysisByGroup.get(source), page, rating);
                }
            }

            Category3 target = columns.targetColumns[k];
            if(target != null)
            {
                String content = csv.getNextField(k);
                if(content == null || content.length() <= 0) continue;
                monitor.applyLink(target, item, page, content);
            }
        }
    }

    /**
     * Only the text before the first '(' is used, so for "abc(2)" just "abc" is parsed. A rating
     * name is tried first, then a number through NumberFormats; any failure of the numeric parse
     * returns null.
     */
    private Rating parseRating(String ratingText)
    {
        int k = ratingText.indexOf('(');
        String text = k < 0 ? ratingText : ratingText.substring(0, k);
        Rating rating = Rating.parseName(text);
        if(rating != null) return rating;

        try
        {
            return Rating.ofValue(NumberFormats.parse(text));
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    private static final String[] strings;
    // Decodes the string table from two packed chunks of length-prefixed segments.
    static
    {
        // Each of the 22 slots is preset, so no entry is null even when fewer strings are decoded.
        String[] decoded = new String[22];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] packedChunks = { "", "" };
        int[] firstLengths = { 2, 4 };
        int[] xorBases = { 45, 21 };
        int[] mask = { 117, 83, 104, 69, 95, 63, 107 };
        for(int chunk = 0; chunk < 2; chunk++)
        {
            String packed = packedChunks[chunk];
            int segmentLength = firstLengths[chunk];
            int pos = -1;
            while(true)
            {
                // An empty chunk contributes no entries.
                if (packed.isEmpty()) break;
                // This step moves pos past the previous segment's length character; on the first
                // pass it moves pos from -1 to 0.
                pos++;
                if (packed.length() == 0) break;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                int index = 0;
                do
                {
                    // Each character is XORed with the chunk's base combined with a mask entry
                    // that cycles every 7 characters, so index 8 uses mask[1].
                    chars[index] = (char)(chars[index] ^ (xorBases[chunk] ^ mask[index % 7]));
                    index++;
                }
                while(index < chars.length);
                // The count runs across both chunks, so entries from the second chunk follow those
                // of the first.
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if(pos >= packed.length())
                    break;
                // The character after each segment gives the length of the next segment.
                segmentLength = packed.charAt(pos);
            }
        }
        strings = decoded;
    }

}
