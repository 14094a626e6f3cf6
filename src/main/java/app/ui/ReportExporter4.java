package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans two collectors and emits matrix rows with the expression's value for
 * each pair of entries.
 */
public class ReportExporter4 {

    private static Format format;
    private static int maxItems;

    /**
     * Public entry point; needs at least two collectors.
     */
    public static void export(ColorWriterHelper run, List<TagHandler> list) {
        try {
            if (list == null || list.size() < 2)
                return;

            BlockNode block = run.getBlock();
            if (block == null)
                return;

            TagHandler first = list.get(0);
            TagHandler second = list.get(1);

            String builder = block.getAttr(strings[3]);
            ColumnValue expr = ColumnValue.create(run, builder);

            if (expr == null) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, strings[2] + builder);
                return;
            }

            maxItems = block.getIntAttr(strings[0], -1);
            Filter level = run.getSettings().getDocumentState().getMaturity();

            try {
                if (level == Filter.COMPLIANCE && !ItemStore.isSupported(run.getSource()))
                    level = Filter.MATURITY;
            } catch (Exception e) {
                throw wrap(e);
            }

            format = Format.create(block.getAttr(strings[1]), level);

            writeRows(run, expr, first, second);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private static void writeRows(ColorWriterHelper run, ColumnValue expr, TagHandler first, TagHandler second) {
        DualReporter output = new DualReporter(run);

        boolean allNodes = !expr.isBlank();

        output.start();

        // header
        List<Cell2> trace = new ArrayList<Cell2>();
        trace.add(new Cell2(CellType.BOLD, first.describe()));

        for (Object item : second.getEntries()) {
            if (item == Page.EMPTY && allNodes)
                continue;

            trace.add(new Cell2(CellType.BOLD_HIDDEN, second.formatValue(item)));
        }

        output.logAll(trace);

        List<Object> items = first.getEntries();
        if (maxItems >= 0 && items.size() > maxItems) {
            items = items.subList(0, maxItems);
        }
        for (Object item : items) {
            if (item == Page.EMPTY && allNodes)
                continue;

            expr.writeValue(item);

            List<Cell2> line = new ArrayList<Cell2>();
            line.add(new Cell2(CellType.DEFAULT, first.formatValue(item)));

            for (Object second3 : second.getEntries()) {
                if (second3 == Page.EMPTY && allNodes)
                    continue;

                expr.writeValue(second3);

                String text = formatValue(expr);
                line.add(new Cell2(CellType.HIDDEN, text));
            }

            output.logAll(line);
        }

        output.cancel();
    }

    private static String formatValue(ColumnValue expr) {
        return expr.formatValue(format);
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    private static final String[] strings;

    // decodes the packed string table: two packed parts, each a run of length-prefixed chunks
    static {
        String[] table = new String[4];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 92;
        boolean lastPart = false;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            offset = -1;
            key = 27;
        }
        strings = table;
    }
}
