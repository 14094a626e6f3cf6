/*
 * Writes an encrypted file lazily: the header is put down on the first write or on close, so even
 * an empty file gets one. The header holds a fixed prefix, the format version and six
 * length-prefixed parts of the password session. After it, the data passes through a counter-mode
 * cipher keyed with the session's key A and nonce.
 */
package app.ui;

import java.awt.GraphicsEnvironment;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes an encrypted file: the header of the password session, then the data through a counter-mode cipher. */
public class EncryptingWriter {

    static final int VERSION = 1;

    private final DataOutputStream out;
    private final PasswordSession session;
    private ByteTransform cipher;

    public EncryptingWriter(OutputStream out) throws PasswordCancelledException {
        // Asks for a new password: a text prompt when there is no display, otherwise a dialog;
        // cancelling raises PasswordCancelledException.
        this(out, (GraphicsEnvironment.isHeadless() ? PasswordPrompt.create("", null) : new NewPasswordPrompt("", null)).readNewPassword());
    }

    public EncryptingWriter(OutputStream out, char[] key) {
        this(out, new PasswordSession(key, key));
    }

    public EncryptingWriter(OutputStream out, PasswordSession session) {
        this.out = new DataOutputStream(out);
        this.session = session;
    }

    private void writeHeader() throws IOException {
        out.write(SecureFile.EMPTY_BYTES);
        out.writeInt(VERSION);
        byte[][] parts = {session.getKeyA(), session.getWrappedKeyA(), session.getEncryptedA(),
                session.getKeyB(), session.getWrappedKeyB(), session.getEncryptedB()};
        for (byte[] part : parts) {
            // Each length is written as two bytes, so every part must be shorter than 65536 bytes
            // for a reader to find the next one.
            out.writeShort(part.length);
            out.write(part);
        }
        // The cipher is created only here, so a null cipher means the header is still unwritten.
        cipher = new CtrStreamCipher(session.getKeyA(), session.getNonce());
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        if (cipher == null) {
            writeHeader();
        }
        // The slice is copied because encoding works in place and must not change the caller's
        // array.
        byte[] block = new byte[length];
        System.arraycopy(data, offset, block, 0, length);
        cipher.encodeBlock(block, 0, length);
        out.write(block);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        if (cipher == null) {
            writeHeader();
        }
        out.close();
    }
}
