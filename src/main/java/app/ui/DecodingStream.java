/*
 * Reads and checks the header of an encrypted stream: a magic value, an int version and six
 * length-prefixed byte parts. It then uses the given password or one prompted for, and builds a
 * PasswordSession from the password and all six parts. The first part, together with the session's
 * shared key, sets up the stream cipher. After construction, read returns the decoded bytes of the
 * data that follows the header.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the header of an encrypted file, asks for the password when none is given, and decodes the data after it. */
public class DecodingStream {

    private final DataInputStream in;
    private final int version;
    private char[] key;
    private final PasswordSession header;
    private final ByteTransform cipher;

    public DecodingStream(String name, InputStream in, char[] key, GraphicsConfiguration gc)
            throws IOException, ArchiveException, ConfigurationException, PasswordCancelledException {
        this.in = new DataInputStream(in);
        // The parts go to PasswordSession in index order 0 to 5, and part 0 also goes to the
        // cipher.
        byte[][] parts = new byte[6][];
        try {
            version = readHeader(parts);
        } catch (java.io.EOFException e) {
            throw new ArchiveException();
        }
        // The password is asked for only after the header has passed every check.
        this.key = key != null ? key : PasswordPrompt.create(name, gc).readPassword();
        header = new PasswordSession(this.key, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
        cipher = new CtrStreamCipher(parts[0], header.getSharedKey());
    }

    private int readHeader(byte[][] parts) throws IOException, ArchiveException {
        byte[] magic = new byte[SecureFile.EMPTY_BYTES.length];
        this.in.readFully(magic);
        if (!SecureFile.hasHeaderMagic(magic)) {
            throw new ArchiveException();
        }
        // DataInputStream reads the int in big-endian order, and it must equal the version that
        // EncryptingWriter writes.
        int version = this.in.readInt();
        if (version != EncryptingWriter.VERSION) {
            throw new ArchiveException();
        }
        for (int i = 0; i < parts.length; i++) {
            int length = this.in.readUnsignedShort();
            // Each part must be 1 to 64 bytes long. A length of 0 or 65 is rejected before any
            // array is allocated.
            if (length == 0 || length > 64) {
                throw new ArchiveException();
            }
            parts[i] = new byte[length];
            this.in.readFully(parts[i]);
        }
        return version;
    }

    public int getVersion() {
        return version;
    }

    public char[] getKey() {
        return key;
    }

    public PasswordSession getHeader() {
        return header;
    }

    int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        // At end of stream n is -1 and nothing is decoded. Otherwise only the n bytes actually
        // read are decoded in place, in the order they arrive.
        if (n > 0) {
            cipher.decodeBlock(buffer, offset, n);
        }
        return n;
    }

    void close() throws IOException {
        in.close();
    }
}
