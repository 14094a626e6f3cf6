/*
 * Byte stream over an EncryptingWriter, so encrypted files can be written by any code expecting an
 * OutputStream. Every call is passed straight to the writer, which writes the header before the
 * first data or on close.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/** The output stream of an encrypted file, writing through its EncryptingWriter. */
public class EncryptedOutputStream extends OutputStream {

    private final EncryptingWriter writer;

    public EncryptedOutputStream(EncryptingWriter writer) {
        this.writer = writer;
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte is wrapped in a one-byte array because the writer takes only array slices.
        writer.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        writer.write(data, offset, length);
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing always ends with a complete header, even when nothing was written.
        writer.close();
    }
}
