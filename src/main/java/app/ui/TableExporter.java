/*
 * Writes a table of model nodes to a DualReporter. In the standard edition it has one column per
 * context filled from link values; otherwise it has one column per layer filled from style values.
 * An export starts the sink, logs a bold header row, and walks each node's subtree, writing one
 * row per listed leaf. It then closes with numbered footnotes. Effect labels and visible comments
 * become footnotes, deduplicated in a StringIndexTable, and each cell gets a formatted reference
 * number. writeColumnBody and writeRowBody lay out a single node, followed by a row of raw values.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TableExporter
{
    /**
     * Layers that give the columns of the layer-wise export and of writeColumnBody.
     */
    private final List<LayerName> columns;
    /**
     * Contexts that give the columns of the standard-edition export and of writeRowBody.
     */
    private final List<Context> rowKeys;
    /**
     * Receives cells and footnotes from every write path. writeColumnBody and writeRowBody send
     * only their header, labels and raw values to the report argument.
     */
    private final DualReporter sink;
    /**
     * When set, writeNotes finishes the sink and lists the stored footnotes through warn after it
     * adds a note.
     */
    private final boolean bordered;
    /**
     * When false, no StringIndexTable is created, so writeNotes and writeFootnotes return at once.
     */
    private final boolean collectNotes;

    public TableExporter(List<LayerName> columns, List<Context> rowKeys, DualReporter sink, boolean bordered, boolean collectNotes)
    {
        this.columns = columns;
        this.rowKeys = rowKeys;
        this.sink = sink;
        this.bordered = bordered;
        this.collectNotes = collectNotes;
    }

    /**
     * The standard edition exports by context from link values; any other edition exports by layer
     * from style values.
     */
    public void exportTable(List<ModelNode> nodes, boolean valuesOnly)
    {
        int[] flags = ColorWriterHelper.getFlagArray();
        if (EditionInfo.isStandardEdition())
        {
            exportByRow(nodes, valuesOnly);
            if (flags != null) return;
        }

        exportByColumn(nodes, valuesOnly);
    }

    /**
     * Call order on the sink: start, a header row of a bold title plus one cell per layer prefix,
     * one row per leaf, then cancel, footnotes and finish.
     */
    private void exportByColumn(List<ModelNode> nodes, boolean valuesOnly)
    {
        int[] flags = ColorWriterHelper.getFlagArray();

        StringIndexTable notes = null;
        if (this.collectNotes) {
            notes = new StringIndexTable();
        }
        this.sink.start();

        // A raw list mixes the title cell and one hidden-bold cell per column, and it is logged as
        // a single header row.
        List rows = new ArrayList();
        rows.add(new Cell2(CellType.BOLD ,Messages.getMessage(labels[2])));
        header: {
            for (LayerName context : this.columns) {
                rows.add(new Cell2(CellType.BOLD_HIDDEN, context.getPrefix()));
                if (flags == null) break header;
            }
            this.sink.logAll(rows);
        }

        // The full list is passed down so that the walk skips any subtree whose root is not
        // listed.
        for (ModelNode node : nodes) {
            writeColumnTree(notes, node, nodes, valuesOnly);
            if (flags == null) return;
        }

        this.sink.cancel();
        writeFootnotes(notes);
        this.sink.finish();
    }

    /**
     * Follows the same sequence as exportByColumn, with context labels as headers and a different
     * title message.
     */
    private void exportByRow(List<ModelNode> nodes, boolean valuesOnly) {
        int[] flags = ColorWriterHelper.getFlagArray();

        StringIndexTable notes = null;
        if (this.collectNotes) {
            notes = new StringIndexTable();
        }
        this.sink.start();

        List rows = new ArrayList();
        rows.add(new Cell2(CellType.BOLD, Messages.getMessage(labels[6])));
        header: {
            for (Context context : this.rowKeys) {
                rows.add(new Cell2(CellType.BOLD_HIDDEN, context.getLabel()));
                if (flags == null) break header;
            }
            this.sink.logAll(rows);
        }

        for (ModelNode node : nodes) {
            writeRowTree(notes, node, nodes, valuesOnly);
            if (flags == null) return;
        }

        this.sink.cancel();
        writeFootnotes(notes);
        this.sink.finish();
    }

    /**
     * Depth-first walk in which a node missing from nodes is skipped together with its subtree. A
     * leaf, meaning one whose children are null or empty, gives one row: its toString, then one
     * cell per layer. Progress is 1 + columns.size(), so three layers give four cells.
     */
    private void writeColumnTree(StringIndexTable footnotes, ModelNode node, List<ModelNode> nodes, boolean valuesOnly) {
        int[] flags = ColorWriterHelper.getFlagArray();
        if (!nodes.contains(node)) return;

        List children = node.getChildren();
        if ((children == null) || (children.size() == 0))
        {
            this.sink.setProgress(1 + this.columns.size());
            this.sink.message(node.toString());

            cells: {
                for (LayerName szoveg : this.columns) {
                    writeCell(footnotes, node, szoveg, valuesOnly);
                    if (flags == null) break cells;
                }

                this.sink.complete();
                if (flags != null) return;
            }
        }
        for (ModelNode child : (List<ModelNode>) children) {
            writeColumnTree(footnotes, child, nodes, valuesOnly);
            if (flags == null) break;
        }
    }

    /**
     * Same walk as writeColumnTree, but each leaf row holds link-value cells, one per context,
     * giving 1 + rowKeys.size() cells.
     */
    private void writeRowTree(StringIndexTable footnotes, ModelNode node, List<ModelNode> nodes, boolean valuesOnly) { int[] flags = ColorWriterHelper.getFlagArray();
        if (!nodes.contains(node)) return;

        List children = node.getChildren();
        if ((children == null) || (children.size() == 0))
        {
            this.sink.setProgress(1 + this.rowKeys.size());
            this.sink.message(node.toString());

            cells: {
                for (Context 
                    context : this.rowKeys) {
                    writeRowCell(footnotes, node, context, valuesOnly);
                    if (flags == null) break cells;
                }

                this.sink.complete();
                if (flags != null) return;
            }
        }
        for (ModelNode child : (List<ModelNode>) children) {
            writeRowTree(footnotes, child, nodes, valuesOnly);
            if (flags == null) break;
        }
    }

    /**
     * Builds a single-node table on report: an empty corner cell with the layer prefixes as
     * header, a titled row of cells, then a titled row of raw style values.
     */
    void writeColumnBody(DualReporter report, ModelNode node) {
        int[] flags = ColorWriterHelper.getFlagArray();

        StringIndexTable footnotes = null;
        if (this.collectNotes) {
            footnotes = new StringIndexTable();
        }
        report.start();

        List rows = new ArrayList();
        rows.add(new Cell2(CellType.DEFAULT, ""));
        header: {
            for (LayerName context : this.columns) {
                rows.add(new Cell2(CellType.BOLD_HIDDEN, context.getPrefix()));
                if (flags == null) break header;
            }
            report.logAll(rows);
            // Progress equals the header width, 1 + columns.size(), so each following row lines up
            // with the header.
            report.setProgress(rows.size());
            report.message(Messages.getMessage(labels[3]));
        }

        effects: {
            for (LayerName axis : this.columns) {
                // writeCell writes to this.sink, not to report.
                writeCell(footnotes, node, axis, false);
                if (flags == null) break effects;
            }

            report.complete();
            report.setProgress(rows.size());
            report.message(Messages.getMessage(labels[4]));
        }

        for (LayerName context : this.columns) {
            Measure2 rs = node.getStyleValue(context);
            if (flags == null) return;
            // A null style value becomes an empty cell, so the row keeps one cell per layer.
            if (rs == null) {
                report.message("");
            }
            else
            {
                report.message(rs.toString());
            }
            if (flags == null) {
                break;
            }
        }

        report.complete();

        // Closes in the same order as the exports: cancel, footnotes, then finish, with the
        // footnotes going to this.sink.
        report.cancel();
        writeFootnotes(footnotes);
        report.finish();
    }

    /**
     * Same single-node layout as writeColumnBody, keyed by context, with the final row taken from
     * link values.
     */
    void writeRowBody(DualReporter report, ModelNode node) {
        int[] flags = ColorWriterHelper.getFlagArray();

        StringIndexTable footnotes = null;
        if (this.collectNotes) {
            footnotes = new StringIndexTable();
        }
        report.start();

        List rows = new ArrayList();
        rows.add(new Cell2(CellType.DEFAULT, ""));
        header: {
            for (Context context : this.rowKeys) {
                rows.add(new Cell2(CellType.BOLD_HIDDEN, context.getLabel()));
                if (flags == null) break header;
            }
            report.logAll(rows);
            report.setProgress(rows.size());
            report.message(Messages.getMessage(labels[5]));
        }

        effects: {
            for (Context context : this.rowKeys) {
                writeRowCell(footnotes, node, context, false);
                if (flags == null) break effects;
            }

            report.complete();
            report.setProgress(rows.size());
            report.message(Messages.getMessage(labels[7]));
        }

        for (Context context : this.rowKeys) {
            Measure2 rs = node.getLinkDouble(context);
            if (flags == null) return;
            if (rs == null) {
                report.message("");
            }
            else
            {
                report.message(rs.toString());
            }
            if (flags == null) {
                break;
            }
        }

        report.complete();

        report.cancel();
        writeFootnotes(footnotes);
        report.finish();
    }

    /**
     * valuesOnly shows the numeric style value; otherwise the effect's own value is shown.
     */
    private void writeCell(StringIndexTable footnotes, ModelNode node, LayerName layer, boolean valuesOnly) {
        int[] flags = ColorWriterHelper.getFlagArray();
        if (valuesOnly) {
            writeCellValue(footnotes, node, layer);
            if (flags != null) return;
        }
        writeCellDetail(footnotes, node, layer);
    }

    /**
     * A missing effect gives a single-space cell. Otherwise the effect value goes out through
     * debug between abort and skip, with any footnote reference for its label and sources written
     * in between.
     */
    private void writeCellDetail(StringIndexTable footnotes, ModelNode node, LayerName layer) {
        Effect effect = node.getStyle(layer);
        if (effect == null) {
            this.sink.message(" ");
            return;
        }
        this.sink.abort();
        this.sink.debug(effect.value().toString());

        String result = "";
        String label = effect.getLabel();
        if ((label != null) && (label.length() > 0)) {
            result = result + label;
        }
        writeNotes(footnotes, result, effect.getSources());

        this.sink.skip();
    }

    /**
     * A cell is blank when Measure2.isNone reports no value. The effect is read only for its label
     * and sources; when it is null, no footnote is added.
     */
    private void writeCellValue(StringIndexTable footnotes, ModelNode node, LayerName layer) {
        Measure2 rs = node.getStyleValue(layer);
        if (Measure2.isNone(rs)) {
            this.sink.message(" ");
            return;
        }
        Effect effect = node.getStyle(layer);
        this.sink.abort();
        this.sink.debug(rs.toString());
        if (effect != null) {
            String str = "";
            String label = effect.getLabel();
            if ((label != null) && (label.length() > 0)) {
                str = str + label;
            }
            writeNotes(footnotes, str, effect.getSources());
        }
        this.sink.skip();
    }

    /**
     * Same choice as writeCell, reading the link value or link effect for the context.
     */
    private void writeRowCell(StringIndexTable footnotes, ModelNode node, Context rowKey, boolean valuesOnly)
    {
        int[] flags = ColorWriterHelper.getFlagArray();
        if (valuesOnly) {
            writeRowCellValue(footnotes, node, rowKey);
            if (flags != null) return;
        }
        writeRowCellDetail(footnotes, node, rowKey);
    }

    /**
     * Same steps as writeCellDetail, using the node's link effect for the context.
     */
    private void writeRowCellDetail(StringIndexTable footnotes, ModelNode node, Context rowKey) {
        Effect effect = node.getLinkValue(rowKey);
        if (effect == null) {
            this.sink.message(" ");
            return;
        }
        this.sink.abort();
        this.sink.debug(effect.value().toString());

        String result = "";
        String label = effect.getLabel();
        if ((label != null) && (label.length() > 0)) {
            result = result + label;
        }
        writeNotes(footnotes, result, effect.getSources());

        this.sink.skip();
    }

    /**
     * Same steps as writeCellValue, using the link value and link effect for the context.
     */
    private void writeRowCellValue(StringIndexTable footnotes, ModelNode node, Context rowKey) {
        Measure2 rs = node.getLinkDouble(rowKey);
        if (Measure2.isNone(rs)) {
            this.sink.message(" ");
            return;
        }
        Effect effect = node.getLinkValue(rowKey);
        this.sink.abort();
        this.sink.debug(rs.toString());
        if (effect != null) {
            String str = "";
            String label = effect.getLabel();
            if ((label != null) && (label.length() > 0)) {
                str = str + label;
            }
            writeNotes(footnotes, str, effect.getSources());
        }
        this.sink.skip();
    }

    /**
     * Builds the note text from the label plus, one per line, the text of each visible
     * ChoiceRegistry item that is in the sources and for which containsItem is false. For example,
     * label "x" with one such item "y" gives "x\ny". Empty text adds nothing.
     */
    private void writeNotes(StringIndexTable footnotes, String result, Set<Comment> filters) {
        int[] flags = ColorWriterHelper.getFlagArray();

        if (footnotes == null) return;

        boolean hasNote;
        collect: {
            if (filters.size() > 0) {
                for (Comment itemLabel : ChoiceRegistry.getVisibleItems()) {
                    boolean selected = filters.contains(itemLabel);
                    if (flags == null) {
                        hasNote = selected;
                        break collect;
                    }
                    if ((selected) && (!ChoiceRegistry.containsItem(itemLabel))) {
                        if (result.length() > 0) {
                            result = result + "\n";
                        }
                        result = result + itemLabel.getText();
                    }
                }
            }
            hasNote = result.length() > 0;
        }

        if (hasNote) {
            // addOrFind returns the note's number, so identical texts share one number; getEntry
            // is read with 1-based numbers.
            int i = footnotes.addOrFind(result);
            // The sink is finished, and the stored footnotes are re-emitted through warn in number
            // order.
            if (this.bordered) {
                this.sink.finish();
                for (int index = 0; index < footnotes.size(); index++) {
                    String str = footnotes.getEntry(index + 1);
                    this.sink.warn(str);

                    if (flags == null)
                        return;
                }
                if (flags != null)
                    return;
            }
            // The cell's reference is labels[0] formatted with the footnote number.
            this.sink.info(String.format(labels[0], new Object[] { Integer.valueOf(i) }));
        }
    }

    /**
     * Does nothing without a table or with an empty one. Otherwise each entry is reported as a
     * range whose title is labels[1] formatted with its 1-based number, so the third entry gets 3.
     * finish is called before and after the list.
     */
    private void writeFootnotes(StringIndexTable footnotes) {
        int[] flags = ColorWriterHelper.getFlagArray();

        if (footnotes == null) return;

        if (footnotes.size() == 0) return;

        this.sink.finish();
        int i = 0; while (i < footnotes.size()) {
            int number = i + 1;
            String footnote = footnotes.getEntry(number);
            this.sink.reportRange(2, -1, String.format(labels[1], new Object[] { Integer.valueOf(number) }), footnote);
            i++;

            if (flags == null)
                return;
        }
        this.sink.finish();
    }

    /**
     * Strings 0 and 1 are format patterns that take a footnote number; strings 2 to 7 are passed
     * to Messages.getMessage.
     */
    private static String[] labels;

    // Decodes the string table: each chunk is preceded by its length and xor-masked.
    static
    {
        // One slot for each label index read above.
        String[] tmp = new String[8];
        java.util.Arrays.fill(tmp, "");
        int tmpIndex = 0;
        String tmpString = "";
        int tmpLength = ""
        .length();
        char tmpChar = '\004';
        int i = -1;
        int j = 93;
        boolean lastPart = false;
        for (;;)
        {
            i++;
            if (tmpLength == 0) break;
            char[] chars = tmpString.substring(i, i + tmpChar).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 116;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (j ^ mask));
                k++;
            } while (k < chars.length);
            tmp[(tmpIndex++)] = new String(chars).intern();
            i += tmpChar;
            if (i < tmpLength)
            {
                tmpChar = tmpString.charAt(i);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            tmpString = "";
            tmpLength = ""
            .length();
            tmpChar = '\005';
            i = -1;
            // The second part has its own key and first chunk length; the loop stops after that
            // part.
            j = 5;
            lastPart = true;
        }
        labels = tmp;

    }
}
