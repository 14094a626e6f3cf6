/*
 * Derives AES-128 round keys from a password and salt. The constructor hashes the password and
 * salt with a digest named in the decoded message table, lays the first 16 digest bytes column by
 * column into a 4-row state, and then calls expandKey to fill roundKeys with 11 round keys of 4×4
 * bytes. The static block must finish before the constructor runs, because it supplies both the
 * digest name and the round constants. Failures anywhere are passed through rethrow, so checked
 * exceptions escape without being declared.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Arrays;

public class KeySchedule {
    /**
     * Key length in bits; 128 gives the 16 bytes (128 >> 3) that are copied from the digest and
     * the 4 key columns used by expandKey.
     */
    private final int keySize;
    private byte[][] keyState;
    /**
     * Indexed as [round][row][column]; numRounds + 1 entries, so 11 round keys for the 10 rounds
     * set in expandKey.
     */
    byte[][][] roundKeys;
    int numRounds = 10;

    /**
     * Index 1 names the MessageDigest algorithm and index 0 is the error text thrown when that
     * algorithm cannot be obtained.
     */
    private static final String[] messages;
    static {
        // Decodes the packed message table, one length-prefixed chunk at a time
        String[] strings = new String[2];
        Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 26 characters long; each later chunk's length is the single character
        // that follows the previous chunk.
        char chunkLength = 26;
        int offset = -1;
        while (true) {
            offset++;
            // With a zero-length packed table the loop assigns both static arrays and exits on its
            // first pass, so the substring step is never reached.
            if (packedLength == 0) { messages = strings; roundConstants = new int[] { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36 }; break; }
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            boolean first = chars.length <= 1;
            while (first || pos < chars.length) {
                first = false;
                int n;
                // The per-position key repeats every 7 characters, and each character is XORed
                // with (98 ^ n) for its position.
                switch (pos % 7) {
                    case 0:  n = 114; break;
                    case 1:  n = 119; break;
                    case 2:  n = 87; break;
                    case 3:  n = 93; break;
                    case 4:  n = 47; break;
                    case 5:  n = 98; break;
                    default:  n = 119; break;
                }

                chars[pos] = (char) (chars[pos] ^ (98 ^ n));
                pos++;
            }

            final String a1 = new String(chars).intern();
            strings[count++] = a1;
            // The offset moves past the chunk; if it is still inside the table, the character at
            // that position gives the next chunk's length, and the loop's offset++ then steps past
            // that length character.
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            messages = strings;
            roundConstants = new int[] { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36 };
            break;
        }
    }
    /**
     * One constant per derived round key, so the ten values cover rounds 1 to 10.
     */
    private static final int[] roundConstants;

    /**
     * Requires a salt and a password; the resulting round keys are read later from roundKeys by
     * the block cipher.
     */
    KeySchedule(byte[] salt, char[] password){
        try {
            keySize = 128;

            String[] strings = PasswordPrompt.getStrings();

            byte[] passwordBytes = new byte[password.length];
            for (int i = 0; i < passwordBytes.length; i++) {
                // The cast keeps only the low 8 bits of each char, so 'A' (0x41) stays 0x41 but
                // '€' (0x20AC) becomes 0xAC.
                passwordBytes[i] = (byte) password[i];
                if (strings == null)
                    break;
            }

            MessageDigest md;
            try {
                md = MessageDigest.getInstance(messages[1]);
            }
            catch (Exception e) {
                throw new RuntimeException(messages[0]);
            }

            hashing: {
                // All ten update pairs feed one digest, so the result is a single hash over ten
                // copies of password followed by salt, not ten chained hashes.
                for (int i = 0; i < 10; i++) {
                    try {
                        md.update(passwordBytes);
                        md.update(salt);
                    }
                    catch (Exception e) {
                        throw asException(e);
                    }
                    if (strings == null)
                        break hashing;
                }
                // Wipes the narrowed password copy once it has been hashed.
                Arrays.fill(passwordBytes, (byte) 0);
            }

            byte[] digest = md.digest();
            keyState = allocateState();

            // Bytes fill the state column by column: i & 3 is the row and i >> 2 the column, so
            // digest[5] lands at row 1, column 1. The digest must be at least 16 bytes long.
            for (int i = 0; i < (keySize >> 3); i++) {
                try {
                    keyState[i & 0x3][i >> 2] = digest[i];
                }
                catch (Exception e) {
                    throw asException(e);
                }
                if (strings == null)
                    return;
            }
            expandKey();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Runs the AES-128 key expansion from the 4 key columns in keyState, writing 44 four-byte
     * columns into roundKeys.
     */
    private void expandKey() {
        try {
            int rconIndex = 0;
            int keyColumns = 4;
            numRounds = 10;

            // Holds the current four columns; only columns 0 to 3 are used with 4 key columns.
            byte[][] temp = new byte[4][8];
            roundKeys = new byte[numRounds + 1][4][4];

            String[] strings = PasswordPrompt.getStrings();

            /*
             * first round key equals master key
             */
            for (int col = 0; col < keyColumns; col++) {
                if (strings == null)
                    break;
                for (int row = 0; row < 4; row++) {
                    try {
                        temp[row][col] = keyState[row][col];
                    }
                    catch (RuntimeException e) {
                        throw asException(e);
                    }
                }
            }

            int s = 0;
            if (strings != null) {
                // s counts columns written so far; column s goes to round key s / 4, column s % 4,
                // so s = 5 is written to roundKeys[1][row][1].
                for (int col = 0; col < keyColumns && s < ((numRounds + 1) * 4); col++, s++) {
                    for (int row = 0; row < 4; row++) {
                        try {
                            roundKeys[s / 4][row][s % 4] = temp[row][col];
                        }
                        catch (RuntimeException e) {
                            throw asException(e);
                        }
                    }
                }

                // derive the remaining round keys
                while (s < ((numRounds + 1) * 4)) {
                    for (int row = 0; row < 4; row++) {
                        // The parsed expression is (row + 1) & 3, because + binds before &; row 3
                        // therefore reads row 0. This rotates the last column up by one row while
                        // it is substituted through the S-box.
                        int index = temp[row + 1 & 3][keyColumns - 1] & 0xFF;
                        try {
                            temp[row][0] ^= BlockCipher.SBOX[index];
                        }
                        catch (RuntimeException e) {
                            throw asException(e);
                        }
                    }

                    // The round constant affects only the top byte of the first column; rconIndex
                    // reaches 9 on the tenth pass.
                    temp[0][0] ^= roundConstants[rconIndex++];

                    // Each later column is XORed with the already-updated column to its left, so
                    // the order of the loop matters.
                    for (int col = 1; col < keyColumns; col++) {
                        for (int row = 0; row < 4; row++) {
                            try {
                                temp[row][col] ^= temp[row][col - 1];
                            }
                            catch (RuntimeException e) {
                                throw asException(e);
                            }
                        }
                    }

                    for (int col = 0; col < keyColumns && s < ((numRounds + 1) * 4); col++, s++) {
                        for (int row = 0; row < 4; row++) {
                            try {
                                roundKeys[s / 4][row][s % 4] = temp[row][col];
                            }
                            catch (RuntimeException e) {
                                throw asException(e);
                            }
                        }
                    }
                }
            }

            // Clears the working copy of the key material before returning.
            for (int i = 0; i < temp.length; i++) {
                Arrays.fill(temp[i], (byte) 0);
                if (strings == null)
                    break;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Returns its argument unchanged, so the catch blocks rethrow the same exception object.
     */
    private static Exception asException(Exception casualty) {
        return casualty;
    }

    /**
     * The unchecked cast to T makes the compiler accept throwing any Throwable without a throws
     * clause. It never returns normally; the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable casualty) throws T {
        // Rethrows any throwable without having to declare it
        throw (T) casualty;
    }


    /**
     * Returns a 4×8 byte array with every entry set to 0; keyState uses only its first 4 columns.
     */
    private byte[][] allocateState() {
        try {
            String[] strings = PasswordPrompt.getStrings();

            byte[][] state = new byte[4][8];

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 8; j++) {
                    try {
                        state[i][j] = 0;
                    }
                    catch (RuntimeException e) {
                        throw asException(e);
                    }
                    if (strings == null)
                        break;
                }
                if (strings == null)
                    break;
            }

            return state;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
