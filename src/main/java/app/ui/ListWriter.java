/*
 * Writes two parts of an unpacked spreadsheet package under dir/xl. workbook.xml lists the sheets
 * in list order, and each sheet's sheetId and relationship id equal its 1-based position.
 * _rels/workbook.xml.rels maps each such id to worksheets/sheetN.xml and adds one more id for the
 * shared strings part.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/** Writes the workbook of an archive: its sheets by name, and their relationships. */
public class ListWriter {

    public static void write(File dir, List<Index> sheets) throws IOException {
        File xl = new File(dir, "xl");
        File rels = new File(xl, "_rels");
        // mkdirs creates xl and xl/_rels in one call, so both writers below find their directory.
        rels.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(xl, "workbook.xml"), "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            out.println("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
                    + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><sheets>");
            for (int i = 1; i <= sheets.size(); i++) {
                // The ampersand is replaced first so that the entities added next are not escaped
                // again; for example, a name A&B<1 becomes A&amp;B&lt;1.
                String name = sheets.get(i - 1).getName().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
                out.println("<sheet name=\"" + name + "\" sheetId=\"" + i + "\" r:id=\"rId" + i + "\"/>");
            }
            out.println("</sheets></workbook>");
        }
        try (PrintWriter out = new PrintWriter(new File(rels, "workbook.xml.rels"), "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            out.println("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
            for (int i = 1; i <= sheets.size(); i++) {
                out.println("<Relationship Id=\"rId" + i + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\""
                        + " Target=\"worksheets/sheet" + i + ".xml\"/>");
            }
            // The shared strings relationship takes the id after the last sheet; for example,
            // three sheets use rId1 to rId3, and rId4 points to sharedStrings.xml.
            int n = sheets.size() + 1;
            out.println("<Relationship Id=\"rId" + n + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings\" Target=\"sharedStrings.xml\"/>");
            out.println("</Relationships>");
        }
    }
}
