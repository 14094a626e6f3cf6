/*
 * Writes the [Content_Types].xml part of an Office Open XML spreadsheet package into a folder. It
 * declares the default types for .rels and .xml files, then overrides for the workbook, one per
 * worksheet and the shared strings.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes the content type list of a workbook archive with the given number of sheets. */
public class CountWriter {

    public static void write(File dir, int sheets) throws IOException {
        // Creating the PrintWriter on a File replaces any existing file. The UTF-8 charset matches
        // the encoding in the XML declaration, and try-with-resources closes the file even when
        // writing fails.
        try (PrintWriter out = new PrintWriter(new File(dir, "[Content_Types].xml"), "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            out.println("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
            out.println("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
            out.println("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
            out.println("<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
            // Worksheets are numbered from 1. For sheets = 3 this writes sheet1.xml, sheet2.xml
            // and sheet3.xml. With zero or a negative count, no worksheet entries are written.
            for (int i = 1; i <= sheets; i++) {
                out.println("<Override PartName=\"/xl/worksheets/sheet" + i
                        + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
            }
            out.println("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");
            out.println("</Types>");
        }
    }
}
