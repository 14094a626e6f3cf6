/*
 * Table-driven block transform over 16-byte buffers in the Rijndael round layout. The static
 * initializer fills the shared S-box, the four forward T-tables, their inverses and the round
 * constants once per class. Each instance then sizes and expands its own key schedule in init, and
 * encryptBlock reads that schedule four words per round. prepareDecryptKeys turns the forward
 * schedule into workKeys for the inverse cipher, and finalize zeroes both schedules. init must run
 * before encryptBlock, because roundKeys is null until then.
 */
package app.ui;

/**
 * Block cipher engine: provides the forward block transform over 16-byte buffers
 * and can derive an inverse-cipher key schedule.
 * (Uses the Rijndael-family S-box and round layout.)
 * Used by: {@link CtrStreamCipher}
 * Uses: {@link CtrStreamCipher} (shared token), {@link CallCounter}
 */
public final class DigestMixer
{
	/** Required by Rijndael cipher layout. */
	private static final int BLOCK_WORDS = 4;

	/**
	 * The forward S-box and four T-tables; t1 to t3 are byte rotations of t0, so a round's
	 * substitution and column mix cost four lookups and XORs per output word.
	 */
	private static final byte[] sBox;
	private static final int[] t0;
	private static final int[] t1;
	private static final int[] t2;
	private static final int[] t3;

	/**
	 * Inverse tables are indexed by S-box output, so invSBox[sBox[b]] == b.
	 */
	private static final byte[] invSBox;
	private static final int[] invT0;
	private static final int[] invT1;
	private static final int[] invT2;
	private static final int[] invT3;

	/**
	 * One constant per key-expansion group, held in the top byte; 10 entries are enough, since
	 * 128-bit keys use (44-4)/4 = 10 and longer keys use fewer.
	 */
	private static final int[] roundConstants;

	/** number of cipher rounds for the current key length. */
	private int rounds = 0;

	/** user key length expressed as cipher word count. */
	private int keyWords = 0;

	/** total length of generated round key schedule. */
	private int totalWords = 0;

	/** generated round key schedule to use in block transformation. */
	int[] roundKeys = null;

	/** decryption schedule derived from generated round keys. */
	private int[] workKeys = null;

	/**
	 * For each input i, x1 is the S-box value, x2 is 2·x1 and x3 is 3·x1 in GF(2^8), and t0 packs
	 * the column (2,1,1,3)·x1. The inverse tables store the products 9, 11, 13 and 14 of i at
	 * index x1.
	 */
	private static void buildLookupTables()
	{
		// Rijndael-family mixing polynomial over GF(2^8).
		int mix = 0x11b;
		if (stringTable[0].isEmpty()) return;
		for (int i = 0; i < 256; i++)
		{
			// Each table char packs two S-box bytes, high byte first.
			char packed = stringTable[0].charAt(i >>> 1);
			// Even i takes the high byte and odd i the low byte of char i/2; for example, i = 5
			// reads the low byte of char 2.
			int x1 = (byte)((i & 1) == 0 ? packed >>> 8 : packed) & 0xff;
			// Doubling in GF(2^8) shifts left and reduces by 0x11b when bit 8 is set; for example,
			// 0x80 becomes 0x100, which reduces to 0x1b.
			int x2 = x1 << 1;
			if (x2 >= 256)
				x2 = x2 ^ mix;
			int x3 = x2 ^ x1;

			// lt, lt2 and lt3 hold 2·i, 4·i and 8·i, built by the same reduced doubling.
			int lt = i << 1;
			if (lt >= 256)
				lt = lt ^ mix;
			int lt2 = lt << 1;
			if (lt2 >= 256)
				lt2 = lt2 ^ mix;
			int lt3 = lt2 << 1;
			if (lt3 >= 256)
				lt3 = lt3 ^ mix;
			// These combine the powers of two: 9i = 8i^i, 11i = 9i^2i, 13i = 9i^4i and 14i =
			// 8i^4i^2i.
			int mul9 = lt3 ^ i;
			int mul11 = mul9 ^ lt;
			int mul13 = mul9 ^ lt2;
			int mul14 = lt3 ^ lt2 ^ lt;

			sBox[i] = (byte)x1;
			int t;
			// The column is packed top byte first; t1, t2 and t3 rotate it right by 8, 16 and 24
			// bits.
			t0[i] = t = x2 << 24 | x1 << 16 | x1 << 8 | x3;
			t1[i] = t >>> 8 | t << 24;
			t2[i] = t >>> 16 | t << 16;
			t3[i] = t >>> 24 | t << 8;
			invSBox[x1] = (byte)i;

			// invT0 packs the inverse column (14,9,13,11)·i.
			invT0[x1] = t = mul14 << 24 | mul9 << 16 | mul13 << 8 | mul11;
			invT1[x1] = t >>> 8 | t << 24;
			invT2[x1] = t >>> 16 | t << 16;
			invT3[x1] = t >>> 24 | t << 8;
		}
		// The constants are successive doublings of 1 in GF(2^8), 1, 2, 4 up to 0x80, then 0x1b
		// and 0x36, each shifted into the top byte.
		int lt = 1;
		roundConstants[0] = lt << 24;
		for (int i = 1; i < 10; i++)
		{
			lt = lt << 1;
			if (lt >= 256)
				lt = lt ^ mix;
			roundConstants[i] = lt << 24;
		}
	}

	/**
	 * Expand the user-provided key into round key schedule used by this engine.
	 *
	 * @param key byte buffer with user key
	 */
	private void expandKey(byte[] key)
	{
		String token = CtrStreamCipher.getToken();
		int kt = 0;
		int i = 0;
		// Loads the key big-endian into the first keyWords words, so key needs at least 4·keyWords
		// bytes; no mask is needed on key[i] because the shift by 24 drops its sign bits.
		while (kt < this.keyWords)
		{
			this.roundKeys[kt] = (key[i] << 24 | (key[i + 1] & 0xff) << 16 | (key[i + 2] & 0xff) << 8 | key[i + 3] & 0xff);
			kt++;
			i += 4;
			if (token != null)
				break;
		}
		if (token == null)
		{
			// All key words are loaded; the counters now track round constant and word index.
			kt = 0;
			i = this.keyWords;
		}

		int lt;
		int r = 0;
		// Each later word is the word keyWords back XOR the previous word, with the previous word
		// transformed first where a group starts.
		while (i < this.totalWords)
		{
			lt = this.roundKeys[i - 1];
			// r counts down the words left in the current group. At zero, the previous word is
			// rotated left one byte, passed through the S-box and XORed with the next constant.
			// For a 128-bit key, words 4, 8, 12 and so on are transformed this way.
			if (r == 0)
			{
				r = this.keyWords;
				lt = (sBox[lt >>> 16 & 0xff] << 24 | (sBox[lt >>> 8 & 0xff] & 0xff) << 16 | (sBox[lt & 0xff] & 0xff) << 8 | (sBox[lt >>> 24] & 0xff)) ^ roundConstants[kt++];
			}
			else if (this.keyWords == 8 && r == 4)
				lt = (sBox[lt >>> 24] << 24 | (sBox[lt >>> 16 & 0xff] & 0xff) << 16 | (sBox[lt >>> 8 & 0xff] & 0xff) << 8 | sBox[lt & 0xff] & 0xff);
			// For 256-bit keys, the word at r == 4, the middle of each 8-word group, gets the
			// S-box alone without rotation.
			this.roundKeys[i] = this.roundKeys[i - this.keyWords] ^ lt;
			i++;
			r--;
			if (token != null)
				break;
		}
	}

	/** Convert forward round keys to inverse-cipher decrypt schedule. */
	private void prepareDecryptKeys()
	{
		String token = CtrStreamCipher.getToken();
		int j = 0;
		// The last round key group is copied first and left untransformed; for a 128-bit key, r
		// starts at 40.
		int r = 4 * this.rounds;
		this.workKeys[j] = this.roundKeys[r];
		this.workKeys[j + 1] = this.roundKeys[r + 1];
		this.workKeys[j + 2] = this.roundKeys[r + 2];
		this.workKeys[j + 3] = this.roundKeys[r + 3];
		j += 4;
		r -= 4;
		for (int round = 1; round < this.rounds; round++, j += 4, r -= 4)
		{
			// Round keys are taken in reverse order and given the inverse column mix. Indexing
			// invT by sBox[b] cancels the substitution, because invT0[sBox[b]] equals 14·b.
			this.workKeys[j] = DigestMixer.invT0[DigestMixer.sBox[(this.roundKeys[r] >>> 24) & 0xff] & 0xff] ^ 
					DigestMixer.invT1[DigestMixer.sBox[(this.roundKeys[r] >>> 16) & 0xff] & 0xff] ^ 
					DigestMixer.invT2[DigestMixer.sBox[(this.roundKeys[r] >>> 8) & 0xff] & 0xff] ^ 
					DigestMixer.invT3[DigestMixer.sBox[(this.roundKeys[r]) & 0xff] & 0xff];
			this.workKeys[j + 1] = DigestMixer.invT0[DigestMixer.sBox[(this.roundKeys[r + 1] >>> 24) & 0xff] & 0xff] ^ 
					DigestMixer.invT1[DigestMixer.sBox[(this.roundKeys[r + 1] >>> 16) & 0xff] & 0xff] ^ 
					DigestMixer.invT2[DigestMixer.sBox[(this.roundKeys[r + 1] >>> 8) & 0xff] & 0xff] ^ 
					DigestMixer.invT3[DigestMixer.sBox[(this.roundKeys[r + 1]) & 0xff] & 0xff];
			this.workKeys[j + 2] = DigestMixer.invT0[DigestMixer.sBox[(this.roundKeys[r + 2] >>> 24) & 0xff] & 0xff] ^ 
					DigestMixer.invT1[DigestMixer.sBox[(this.roundKeys[r + 2] >>> 16) & 0xff] & 0xff] ^ 
					DigestMixer.invT2[DigestMixer.sBox[(this.roundKeys[r + 2] >>> 8) & 0xff] & 0xff] ^ 
					DigestMixer.invT3[DigestMixer.sBox[(this.roundKeys[r + 2]) & 0xff] & 0xff];
			this.workKeys[j + 3] = DigestMixer.invT0[DigestMixer.sBox[(this.roundKeys[r + 3] >>> 24) & 0xff] & 0xff] ^ 
					DigestMixer.invT1[DigestMixer.sBox[(this.roundKeys[r + 3] >>> 16) & 0xff] & 0xff] ^ 
					DigestMixer.invT2[DigestMixer.sBox[(this.roundKeys[r + 3] >>> 8) & 0xff] & 0xff] ^ 
					DigestMixer.invT3[DigestMixer.sBox[(this.roundKeys[r + 3]) & 0xff] & 0xff];
			if (token != null)
				return;
		}
		// After the loop r is 0, so the final group is roundKeys[0..3], also left untransformed.
		this.workKeys[j] = this.roundKeys[r];
		this.workKeys[j + 1] = this.roundKeys[r + 1];
		this.workKeys[j + 2] = this.roundKeys[r + 2];
		this.workKeys[j + 3] = this.roundKeys[r + 3];
	}

	public void init(byte[] key, int keyBits, int mode)
	{
		if (keyBits != 128 && keyBits != 192 && keyBits != 256)
			throw new RuntimeException(stringTable[2] + keyBits + stringTable[1]);
		// Keys of 128, 192 and 256 bits give 4, 6 or 8 key words, 10, 12 or 14 rounds, and 44, 52
		// or 60 schedule words.
		this.keyWords = keyBits >>> 5;
		this.rounds = this.keyWords + 6;
		this.totalWords = BLOCK_WORDS * (this.rounds + 1);
		this.roundKeys = new int[this.totalWords];
		this.workKeys = new int[this.totalWords];
		// Bits 0 and 1 of mode both trigger key expansion, and bit 1 also derives the decrypt
		// schedule. With mode 0, roundKeys stays all zero.
		if ((mode & 0x3) != 0)
		{
			expandKey(key);
			if ((mode & 0x2) != 0)
				prepareDecryptKeys();
		}
		// The shared token is reset while the call counter is still zero.
		if (CallCounter.getCount() == 0)
			CtrStreamCipher.setToken("");
	}

	public void encryptBlock(byte[] in, byte[] out)
	{
		String token = CtrStreamCipher.getToken();
		// The block is read as four big-endian words, and the first round key is XORed in.
		int s0 = (in[0] << 24 | (in[1] & 0xff) << 16 | (in[2] & 0xff) << 8 | in[3] & 0xff) ^ this.roundKeys[0];
		int s1 = (in[4] << 24 | (in[5] & 0xff) << 16 | (in[6] & 0xff) << 8 | in[7] & 0xff) ^ this.roundKeys[1];
		int s2 = (in[8] << 24 | (in[9] & 0xff) << 16 | (in[10] & 0xff) << 8 | in[11] & 0xff) ^ this.roundKeys[2];
		int s3 = (in[12] << 24 | (in[13] & 0xff) << 16 | (in[14] & 0xff) << 8 | in[15] & 0xff) ^ this.roundKeys[3];
		int i = 0;
		int r = 1;
		for (; r < this.rounds; r++)
		{
			i += 4;
			// Each output word takes its top byte from its own column and its lower bytes from the
			// next three columns, which performs the row shift; the T-tables do the substitution
			// and column mix.
			int mix0 = t0[s0 >>> 24] ^ t1[s1 >>> 16 & 0xff] ^ t2[s2 >>> 8 & 0xff] ^
					t3[s3 & 0xff] ^ this.roundKeys[i];
			int mix1 = t0[s1 >>> 24] ^ t1[s2 >>> 16 & 0xff] ^ t2[s3 >>> 8 & 0xff] ^ t3[s0 & 0xff] ^ this.roundKeys[i + 1];
			int mix2 = t0[s2 >>> 24] ^ t1[s3 >>> 16 & 0xff] ^ t2[s0 >>> 8 & 0xff] ^ t3[s1 & 0xff] ^ this.roundKeys[i + 2];
			int mix3 = t0[s3 >>> 24] ^ t1[s0 >>> 16 & 0xff] ^ t2[s1 >>> 8 & 0xff] ^ t3[s2 & 0xff] ^ this.roundKeys[i + 3];
			// The results are held in temporaries until all four are computed, because each uses
			// all four old state words.
			s0 = mix0;
			s1 = mix1;
			s2 = mix2;
			s3 = mix3;
			if (token != null)
				break;
		}
		// The final round key follows the inner rounds only when the loop ran to its end.
		if (r >= this.rounds)
			i += 4;
		// The last round uses the S-box without a column mix, with the same shifted byte choice;
		// the casts keep only the low 8 bits of each round-key shift. For a 128-bit key, i is 40
		// here.
		out[0] = (byte)(sBox[s0 >>> 24] ^ this.roundKeys[i] >>> 24);
		out[1] = (byte)(sBox[s1 >>> 16 & 0xff] ^ this.roundKeys[i] >>> 16);
		out[2] = (byte)(sBox[s2 >>> 8 & 0xff] ^ this.roundKeys[i] >>> 8);
		out[3] = (byte)(sBox[s3 & 0xff] ^ this.roundKeys[i]);
		out[4] = (byte)(sBox[s1 >>> 24] ^ this.roundKeys[i + 1] >>> 24);
		out[5] = (byte)(sBox[s2 >>> 16 & 0xff] ^ this.roundKeys[i + 1] >>> 16);
		out[6] = (byte)(sBox[s3 >>> 8 & 0xff] ^ this.roundKeys[i + 1] >>> 8);
		out[7] = (byte)(sBox[s0 & 0xff] ^ this.roundKeys[i + 1]);
		out[8] = (byte)(sBox[s2 >>> 24] ^ this.roundKeys[i + 2] >>> 24);
		out[9] = (byte)(sBox[s3 >>> 16 & 0xff] ^ this.roundKeys[i + 2] >>> 16);
		out[10] = (byte)(sBox[s0 >>> 8 & 0xff] ^ this.roundKeys[i + 2] >>> 8);
		out[11] = (byte)(sBox[s1 & 0xff] ^ this.roundKeys[i + 2]);
		out[12] = (byte)(sBox[s3 >>> 24] ^ this.roundKeys[i + 3] >>> 24);
		out[13] = (byte)(sBox[s0 >>> 16 & 0xff] ^ this.roundKeys[i + 3] >>> 16);
		out[14] = (byte)(sBox[s1 >>> 8 & 0xff] ^ this.roundKeys[i + 3] >>> 8);
		out[15] = (byte)(sBox[s2 & 0xff] ^ this.roundKeys[i + 3]);
	}

	/**
	 * Both schedules are zeroed before the superclass finalizer runs.
	 */
	@Override
	protected final void finalize() throws Throwable
	{
		String token = CtrStreamCipher.getToken();
		if (this.roundKeys != null)
			for (int k = 0; k < this.roundKeys.length; k++)
			{
				this.roundKeys[k] = 0;
				if (token != null)
					return;
			}
		if (this.workKeys != null)
			for (int k = 0; k < this.workKeys.length; k++)
			{
				this.workKeys[k] = 0;
				if (token != null)
					return;
			}
		super.finalize();
	}

	/**
	 * Slot 0 is read by buildLookupTables as the packed S-box, and slots 1 and 2 form init's error
	 * message.
	 */
	private static final String[] stringTable;
	
	static {
		// ─── Obfuscated string table ──────────────────────────────────────────────────
		String s = "";
		int len = s.length();
		int chunkSize = 128;
		String[] table = new String[3];
		java.util.Arrays.fill(table, "");
		int idx = 0;
		int i = -1;
		while (true) {
			i++;
			if (len == 0) break;
			// Each chunk's chars are XORed with the seed and a key that cycles through seven
			// values by position, then interned into the next table slot.
			String part = s.substring(i, i + chunkSize);
			char[] enc = part.toCharArray();
			int j = 0;
			do {
				int seed = 39;
				int key = switch (j % 7) { case 0 -> 114; case 1 -> 34; case 2 -> 121; case 3 -> 74;
				case 4 -> 115; case 5 -> 70; default -> 88; };
				enc[j] ^= seed ^ key;
				j++;
			} while (j < enc.length);
			table[idx++] = new String(enc).intern();
			// Each further chunk is preceded by a char holding its length.
			if ((i += chunkSize) < len) {
				chunkSize = s.charAt(i);
				continue;
			}
			break;
		}
		stringTable = table;

		sBox = new byte[256];
		t0 = new int[256];
		t1 = new int[256];
		t2 = new int[256];
		t3 = new int[256];
		invSBox = new byte[256];
		invT0 = new int[256];
		invT1 = new int[256];
		invT2 = new int[256];
		invT3 = new int[256];
		roundConstants = new int[10];
		
		
		// This must follow the assignments above, since it reads stringTable and writes every
		// table.
		buildLookupTables();
	}

}
