/*
 * Writes a header record and a data record with CsvWriter into a string and checks the exact text
 * of the data line. It then reads the same text back with CsvReader. The reader exposes the first
 * record as soon as it is built. readNextRecord moves to the next record and returns false once
 * none is left.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class CsvRoundTripTest {

    @Test
    void readsBackWhatTheWriterWrites() {
        StringWriter text = new StringWriter();
        CsvWriter writer = new CsvWriter(new PrintWriter(text), null);
        writer.setDelimiter(';');
        writer.writeString("name");
        writer.writeString("note");
        writer.endRecord();
        writer.writeString("say \"hi\"");
        writer.writeString("-5");
        writer.writeNull();
        writer.writeInt(7);
        writer.endRecord();

        String[] lines = text.toString().split("\\R");
        // The expected line shows inner quotes doubled inside a quoted field (say "hi" becomes
        // "say ""hi"""), "-5" written as "_-5", the null written as an empty field, and a
        // delimiter after the last field.
        assertEquals("\"say \"\"hi\"\"\";\"_-5\";;7;", lines[1]);

        CsvReader reader = new CsvReader(new StringReader(text.toString()), ',');
        assertEquals(2, reader.getFieldCount());
        assertEquals("note", reader.getField(1));
        // Moves past the header record, so the getNextField indices 0 to 3 below read the data
        // record's four fields in order.
        assertEquals(true, reader.readNextRecord());
        assertEquals("say \"hi\"", reader.getNextField(0));
        assertEquals("_-5", reader.getNextField(1));
        assertEquals("", reader.getNextField(2));
        assertEquals("7", reader.getNextField(3));
        assertEquals(false, reader.readNextRecord());
    }

    @Test
    void aQuoteClosingTheLastFieldEndsTheQuoting() {
        CsvReader reader = new CsvReader(new StringReader("a,\"b, c\""), ',');
        // The second field's comma stays in its value because the quote that ends the input is
        // what closes the quoting.
        assertEquals("b, c", reader.getField(1));
    }
}
