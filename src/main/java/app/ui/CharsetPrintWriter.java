/*
 * Writes text to a file in a chosen character set; the path form wraps the path in a File and
 * delegates.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/** A print writer to a file in the given character set. */
class CharsetPrintWriter extends PrintWriter {

    CharsetPrintWriter(File file, String charset) throws FileNotFoundException, UnsupportedEncodingException {
        // Null or empty charset names fall back to UTF-8.
        super(file, charset == null || charset.isEmpty() ? "UTF-8" : charset);
    }

    CharsetPrintWriter(String path, String charset) throws FileNotFoundException, UnsupportedEncodingException {
        this(new File(path), charset);
    }
}
