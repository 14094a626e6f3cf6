/*
 * The S-box is built once when the class loads. encryptBlock runs one key addition and then
 * numRounds rounds on a state indexed [row][column], so the KeySchedule must hold round keys 0 to
 * numRounds before the first call.
 */
package app.ui;

/** Encrypts a 4x4 byte state in place with the round keys of a KeySchedule (AES rounds). */
public class BlockCipher {

    static final int[] SBOX = new int[256];

    static {
        int p = 1, q = 1;
        // p steps through the 255 nonzero bytes by multiplying by 3 in GF(2^8), q follows its
        // inverse, and the rotations form the AES affine step; zero has no inverse and is set
        // after the loop.
        do {
            p = p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0);
            p &= 0xFF;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xFF;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotl(q, 1) ^ rotl(q, 2) ^ rotl(q, 3) ^ rotl(q, 4);
            SBOX[p] = (x ^ 0x63) & 0xFF;
        } while (p != 1);
        SBOX[0] = 0x63;
    }

    private final KeySchedule keySchedule;

    public BlockCipher(KeySchedule keySchedule) {
        this.keySchedule = keySchedule;
    }

    public void encryptBlock(byte[][] state) {
        int rounds = keySchedule.numRounds;
        addRoundKey(state, 0);
        for (int round = 1; round <= rounds; round++) {
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    // The & 0xFF turns Java's signed byte into an index, so byte -1 becomes 255.
                    state[r][c] = (byte) SBOX[state[r][c] & 0xFF];
                }
            }
            for (int r = 1; r < 4; r++) {
                // Row r turns left by r places, so row 1 [a,b,c,d] becomes [b,c,d,a]; the clone
                // keeps the old values while the row is overwritten.
                byte[] row = state[r].clone();
                for (int c = 0; c < 4; c++) {
                    state[r][c] = row[(c + r) % 4];
                }
            }
            if (round < rounds) {
                for (int c = 0; c < 4; c++) {
                    // All four bytes are read before any is written, since each output byte needs
                    // the old column; the last round skips this mixing.
                    int a0 = state[0][c] & 0xFF, a1 = state[1][c] & 0xFF, a2 = state[2][c] & 0xFF, a3 = state[3][c] & 0xFF;
                    state[0][c] = (byte) (xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3);
                    state[1][c] = (byte) (a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3);
                    state[2][c] = (byte) (a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3);
                    state[3][c] = (byte) (xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3));
                }
            }
            addRoundKey(state, round);
        }
    }

    private void addRoundKey(byte[][] state, int round) {
        byte[][][] keys = keySchedule.roundKeys;
        if (keys == null) {
            throw new IllegalStateException("Round keys not computed");
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                state[r][c] ^= keys[round][r][c];
            }
        }
    }

    private static int xtime(int a) {
        // Multiplies by 2 in the AES field; xtime(a) ^ a gives a times 3.
        return ((a << 1) ^ ((a & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
    }

    private static int rotl(int x, int shift) {
        return ((x << shift) | (x >>> (8 - shift))) & 0xFF;
    }
}
