/*
 * Declares the contract for a store of values addressed by path, which subclasses implement for
 * reading, writing, loading and committing. It also supplies one shared helper, newDigest, which
 * takes its digest algorithm name from a label table decoded in the static initializer.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Collection;

/**
 * Abstract base for a store of application values addressed by path.
 */
public abstract class Storage {
    private static final String[] labels;
    static {
        String[] parts = new String[2];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        // Chunks sit back to back in the packed string, and each chunk's length is the character
        // right after the previous chunk. The initial chunkLength gives the first length, and each
        // chunk's characters are XORed with 107 combined with a key cycling through seven entries.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '!';
        int[] keys = {99, 3, 117, 103, 58, 127, 119};
        int offset = -1;
        while (true) {
            offset++;
            // With no packed data the loop stops at once, and each label keeps the blank value
            // that the fill above set.
            if (packedLength == 0) { labels = parts; break; }
            char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                cs[pos] = (char) (cs[pos] ^ (107 ^ keys[pos % keys.length]));
                pos++;
            } while (pos < cs.length);
            parts[count++] = new String(cs).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                labels = parts;
                break;
            }
        }
    }
    /**
     * Subclasses supply everything below; only newDigest has a body here.
     */
    abstract boolean commit();
    abstract boolean contains(String path);
    abstract boolean remove(String path);
    abstract String getString(String path);
    abstract void putString(String path, String val);
    abstract int getInt(String path, int defval);
    abstract void load(final String data);
    public abstract int size();
    public abstract Collection<String> listValues(String path);
    abstract boolean isDirty();
    abstract boolean isEmpty();
    abstract boolean isClosed();
    abstract String getName();
    abstract boolean isReadOnly();
    abstract String getPath();
    abstract boolean isLoaded();
    abstract boolean isModified();
    abstract boolean isValid();
    abstract boolean putBoolean(String path, boolean val);
    /**
     * Any failure to get the algorithm becomes an unchecked RuntimeException whose message is
     * labels[0], so callers need not catch NoSuchAlgorithmException.
     */
    static MessageDigest newDigest() {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(labels[1]);
        } catch (Exception e) {
            throw new RuntimeException(labels[0]);
        }
        return md;
    }
}
