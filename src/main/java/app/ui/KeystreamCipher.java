/*
 * Turns BlockCipher into a byte-at-a-time stream transform. The 16-byte key is loaded into a 4×4
 * state; whenever the 16-byte keystream buffer is used up, the state is passed to encryptBlock and
 * read back column by column as the next keystream. Each input byte is XORed with the next
 * keystream byte. Encoding and decoding share one buffer and position, so both sides must process
 * bytes in the same order and counts to stay aligned.
 */
package app.ui;

public class KeystreamCipher implements ByteTransform {
    private final byte[][] state;
    private KeySchedule keySchedule;
    private final BlockCipher blockCipher;
    /**
     * Holds the 16 keystream bytes from the last refill, sign-extended into ints; only the low 8
     * bits survive the XOR-and-cast.
     */
    private final int[] keystream;
    /**
     * Next unread keystream index; 16 means the buffer is used up and must be refilled.
     */
    private int keyPos;

    private static final String errorMessage;
    static {
        // Decodes the message text
        char[] chars = "".toCharArray();
        int pos = 0;
        boolean first = chars.length <= 1;
        if (chars.length == 0) first = false;
        while (first || pos < chars.length) {
            first = false;
            int k;
            switch (pos % 7) {
                case 0:  k = 114; break;
                case 1:  k = 9; break;
                case 2:  k = 105; break;
                case 3:  k = 86; break;
                case 4:  k = 80; break;
                case 5:  k = 95; break;
                default:  k = 87; break;
            }

            chars[pos] = (char) (chars[pos] ^ (58 ^ k));
            pos++;
        }

        final String l = new String(chars).intern();
        errorMessage = l;
    }

    public KeystreamCipher(byte[] key, KeySchedule keySchedule) {
        this.state = new byte[4][4];

        this.keystream = new int[16];
        // Starting at 16 makes the first encode or decode call fill the buffer before any byte is
        // used.
        this.keyPos = 16;

        if (key.length != 16)
            throw new RuntimeException(errorMessage);

        loadState(key);

        this.keySchedule = keySchedule;
        this.blockCipher = new BlockCipher(this.keySchedule);
    }


    /**
     * Column-major load: block[4 * c + r] goes to state[r][c], so block[6] lands at row 2, column
     * 1.
     */
    private void loadState(byte[] block) {
        this.state[0][0] = block[0];
        this.state[1][0] = block[1];
        this.state[2][0] = block[2];
        this.state[3][0] = block[3];
        this.state[0][1] = block[4];
        this.state[1][1] = block[5];
        this.state[2][1] = block[6];
        this.state[3][1] = block[7];
        this.state[0][2] = block[8];
        this.state[1][2] = block[9];
        this.state[2][2] = block[10];
        this.state[3][2] = block[11];
        this.state[0][3] = block[12];
        this.state[1][3] = block[13];
        this.state[2][3] = block[14];
        this.state[3][3] = block[15];
    }


    /**
     * The keystream is whatever encryptBlock leaves in the state, read back in the same
     * column-major order that loadState uses. Each refill feeds the previous output back in.
     */
    private void refillKeystream() {
        this.blockCipher.encryptBlock(this.state);

        this.keystream[0] = this.state[0][0];
        this.keystream[1] = this.state[1][0];
        this.keystream[2] = this.state[2][0];
        this.keystream[3] = this.state[3][0];
        this.keystream[4] = this.state[0][1];
        this.keystream[5] = this.state[1][1];
        this.keystream[6] = this.state[2][1];
        this.keystream[7] = this.state[3][1];
        this.keystream[8] = this.state[0][2];
        this.keystream[9] = this.state[1][2];
        this.keystream[10] = this.state[2][2];
        this.keystream[11] = this.state[3][2];
        this.keystream[12] = this.state[0][3];
        this.keystream[13] = this.state[1][3];
        this.keystream[14] = this.state[2][3];
        this.keystream[15] = this.state[3][3];

        this.keyPos = 0;
    }


    @Override
    public byte encodeByte(byte plainByte) {
        try {
            if (this.keyPos > 15) {
                refillKeystream();
            }
        }
        catch (RuntimeException e) {
            throw asRuntimeException(e);
        }
        // XOR with the keystream byte, then advance; after 16 calls the next call triggers a
        // refill.
        return (byte) (plainByte ^ this.keystream[this.keyPos++]);
    }


    @Override
    public void encodeBlock(byte[] block, int offset, int length) {
        String[] strings = PasswordPrompt.getStrings();

        int i = 0;
        while (i < length) {
            try {
                if (this.keyPos > 15) {
                    refillKeystream();
                }
            }
            catch (RuntimeException e) {
                throw asRuntimeException(e);
            }

            block[(offset + i)] = (byte) (block[(offset + i)] ^ this.keystream[this.keyPos++]);
            i++;

            // When the prompt strings are null, processing stops after the first byte.
            if (strings == null)
                break;
        }
    }


    @Override
    public byte decodeByte(byte cipherByte) {
        try {
            if (this.keyPos > 15) {
                refillKeystream();
            }
        }
        catch (RuntimeException e) {
            throw asRuntimeException(e);
        }
        return (byte) (cipherByte ^ this.keystream[this.keyPos++]);
    }


    @Override
    public void decodeBlock(byte[] block, int offset, int length) {
        String[] strings = PasswordPrompt.getStrings();

        int i = 0;
        while (i < length) {
            try {
                if (this.keyPos > 15) {
                    refillKeystream();
                }
            }
            catch (RuntimeException e) {
                throw asRuntimeException(e);
            }

            block[(offset + i)] = (byte) (block[(offset + i)] ^ this.keystream[this.keyPos++]);
            i++;

            if (strings == null)
                break;
        }
    }


    private static RuntimeException asRuntimeException(RuntimeException casualty) {
        return casualty;
    }
}
