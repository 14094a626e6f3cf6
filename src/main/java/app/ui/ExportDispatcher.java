/*
 * Chooses how one report section is written by comparing the current record's name, lower-cased,
 * with a table of seventeen names. Entries are tried in index order and the first equal one
 * decides, so at most one writer runs and a name matching none writes nothing. Each writer works
 * on the same helper, as a static call or an object built on it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writes one report section with the writer its element name picks. */
class ExportDispatcher {
    /**
     * Each index is tied to one branch below, and the array is filled before any export runs.
     */
    private static final String[] sections = new String[17];

    static {
        // Every slot gets a string, so no comparison meets null.
        Arrays.fill(sections, "");
    }

    static void export(ColorWriterHelper context) {
        String name = context.getCurrentRecord().getName().toLowerCase();
        if (name.equals(sections[0])) {
            MemberListWriter.writeAll(context);
        } else if (name.equals(sections[1])) {
            new TreeExporter5(context).writeHeader();
        } else if (name.equals(sections[2])) {
            new TreeExporter5(context).writeItems();
        } else if (name.equals(sections[3])) {
            new TreeExporter5(context).writeTree();
        } else if (name.equals(sections[4])) {
            new TreeExporter5(context).writeDescriptions();
        } else if (name.equals(sections[5])) {
            new TreeExporter5(context).writeMatrix();
        } else if (name.equals(sections[6])) {
            new TreeExporter5(context).writeStates();
        } else if (name.equals(sections[7])) {
            new DetailPanel(context).export();
        } else if (name.equals(sections[8])) {
            new SummaryPanel(context).export();
        } else if (name.equals(sections[9])) {
            ReportBuilder5.create(context).build();
        } else if (name.equals(sections[10])) {
            // This section writes its header before the body.
            TreeReportBuilder report = TreeReportBuilder.create(context);
            report.writeHeader();
            report.writeAll();
        } else if (name.equals(sections[11])) {
            new RefSuggester(context).process();
        } else if (name.equals(sections[12])) {
            TagWriter.export(context);
        } else if (name.equals(sections[13])) {
            DocWriter2.generate(context);
        } else if (name.equals(sections[14])) {
            new ResultExporter(context).export();
        } else if (name.equals(sections[15])) {
            new ReportExporter3(context).exportAll();
        } else if (name.equals(sections[16])) {
            // a matrix of two collectors: the section's child elements
            List<TagHandler> collectors = new ArrayList<>();
            // Each child element, cast to BlockNode, gets a nested helper and a handler, in
            // document order, and the list goes to the matrix writer.
            for (Node child : context.getSection().getChildElements()) {
                collectors.add(TagHandler.create(new ColorWriterHelper(context, (BlockNode) child)));
            }
            ReportExporter4.export(context, collectors);
        }
    }
}
