package app.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * Represents the salted hash of an input string, along with the salt
 * that was used to calculate it.
 */
public class SaltedHash {
    private byte[] salt;
    private byte[] hash;

    private final static Random random = new SecureRandom();

    private static final String[] labels;
    static {
        String[] parts = new String[3];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0012';
        int[] keys = {117, 62, 30, 14, 39, 54, 105};
        int offset = -1;
        while (true) {
            offset++;
            if (packed.isEmpty()) { labels = parts; break; }
            char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                cs[pos] = (char) (cs[pos] ^ (20 ^ keys[pos % keys.length]));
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

    private SaltedHash() {
        super();
    }

    /**
     * Creates a new instance by generating a random salt value and digesting
     * the given string.
     *
     * @param input string to digest
     * @throws java.security.NoSuchAlgorithmException if the digest algorithm
     *         used in this class is not available
     */
    private SaltedHash(String input)
            throws NoSuchAlgorithmException {
        this.salt = new byte[16];
        this.random.nextBytes(salt);
        this.hash = digest(input);
    }

    /**
     * Creates a salted hash from the given string.
     *
     * @param input string to digest
     * @return a new instance; null on error
     */
    public static SaltedHash create(String input) {
        try {
            return new SaltedHash(input);
        } catch (Exception e) {
            DialogReporter.reportError(Messages.localize(labels[2]), e);
        }
        return null;
    }

    /**
     * Determines whether the given string produces the same hash
     * as is held by this object.
     *
     * @param test input string to test
     * @return true if the string matches
     */
    public boolean verify(String test) {
        try {
            byte[] newHash = digest(test);
            return Arrays.equals(hash, newHash);
        } catch (Exception e) {
            DialogReporter.reportError(Messages.localize(labels[0]), e);
        }
        return false;
    }

    /**
     * Internal method that digests the given string and returns
     * a hash value.
     */
    private byte[] digest(String input)
            throws NoSuchAlgorithmException {
        byte[] data = input.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance(labels[1]);
        digest.update(salt);
        digest.update(data);
        digest.update(salt);
        byte[] temp = digest.digest();

        DigestMixer mixer = new DigestMixer();
        mixer.init(temp, temp.length * 8, 1);

        byte[] newHash = new byte[16];
        mixer.encryptBlock(salt, newHash);
        return newHash;
    }

    /**
     * Encodes this state as a string in the following format:
     * <pre>
     *     version:hex(salt):hex(hash)
     * </pre><p>
     *     The version field for this implementation is always 1.
     * </p>
     *
     * @return a new encoded string for this object
     * @see #parse
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append(0x1).append(':');
        sb.append(HexCodec.toHex(salt)).append(':');
        sb.append(HexCodec.toHex(hash));
        return sb.toString();
    }

    public static SaltedHash parse(String input) {
        String[] parts = input.split("");
        try {
            if (parts.length != 3) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) { throw e; }
        try {
            if (!parts[0].equals("")) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) { throw e; }

        SaltedHash result = new SaltedHash();
        result.salt = HexCodec.fromHex(parts[1]);
        result.hash = HexCodec.fromHex(parts[2]);
        return result;
    }
}
