package app.ui;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Starts a UTF-8 text file with a byte order mark (UTF-16 writers put their own). */
final class TextWriterUtil {
    private TextWriterUtil() {
    }

    static void setEncoding(PrintWriter out, String encoding) {
        // forName throws for an unknown or illegal name; only UTF-8 gets the mark.
        if (Charset.forName(encoding).equals(StandardCharsets.UTF_8)) {
            // One char, which the writer's UTF-8 encoding turns into the three-byte mark.
            out.write('\uFEFF');
        }
    }

    static void writeHeader(PrintWriter out, String encoding) {
        // Must run before any other output so that the mark starts the file.
        setEncoding(out, encoding);
    }
}
