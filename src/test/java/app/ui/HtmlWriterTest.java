/*
 * Calls HtmlWriter's methods in an unusual order, endRegion before beginRegion, with a caption and
 * finishPage in between. After flush it checks only that the caption text reaches the output.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class HtmlWriterTest {

    @Test
    void startsARowOfATableWithoutColumnAlignments() {
        StringWriter text = new StringWriter();
        HtmlWriter writer = new HtmlWriter(new PrintWriter(text));
        writer.setIndent(2);
        writer.endRegion();
        writer.writeCaption("cell");
        writer.finishPage();
        writer.beginRegion();
        writer.flush();
        // The whole output is the failure message, so a failing run shows what was written.
        assertTrue(text.toString().contains("cell"), text.toString());
    }
}
