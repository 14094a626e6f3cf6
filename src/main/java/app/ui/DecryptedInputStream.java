/*
 * Adapts a DecodingStream to InputStream. Bulk reads pass straight to the source. The single-byte
 * read loops over one-byte reads until it gets a byte or reaches end of stream.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/** The input stream of an encrypted file, reading the decoded data of its DecodingStream. */
public class DecryptedInputStream extends InputStream {

    private final DecodingStream source;

    public DecryptedInputStream(DecodingStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        do {
            n = source.read(one, 0, 1);
        } while (n == 0);
        // A zero count was retried above, so a negative count here means end of stream. The mask
        // returns byte 0xFF as 255 instead of -1, which callers would take for end of stream.
        return n < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
