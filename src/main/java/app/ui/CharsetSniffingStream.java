/*
 * Buffers an input stream and, on the first charset query, peeks at up to three bytes from the
 * current position for a byte order mark, skipping any mark found so later reads start at the
 * text. The result is cached after the first call, so the query must come before any reads.
 * detectCharset and getEncoding fall back to the platform default when no mark was seen.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** An input stream that tells the charset from a leading byte order mark and skips the mark. */
public class CharsetSniffingStream extends BufferedInputStream {

    private String sniffed;
    private boolean done;

    public CharsetSniffingStream(InputStream in) {
        super(in);
    }

    public String sniffCharset() throws IOException {
        if (done) {
            return sniffed;
        }
        done = true;
        // Marking lets the peeked bytes be read again after reset when no mark matches.
        mark(4);
        int b0 = read(), b1 = read(), b2 = read();
        reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            skip(3);
            sniffed = "UTF-8";
        } else if (b0 == 0xFE && b1 == 0xFF) {
            skip(2);
            sniffed = "UTF-16BE";
        } else if (b0 == 0xFF && b1 == 0xFE) {
            skip(2);
            sniffed = "UTF-16LE";
        }
        return sniffed;
    }

    public String detectCharset() throws IOException {
        String charset = sniffCharset();
        return charset != null ? charset : Charset.defaultCharset().name();
    }

    public String getEncoding() throws IOException {
        return detectCharset();
    }
}
