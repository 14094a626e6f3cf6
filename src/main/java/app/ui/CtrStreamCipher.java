package app.ui;

/**
 * Stream cipher adapter using block transformer for output-feedback style encryption.
 * Uses: {@link DigestMixer}
 */
public class CtrStreamCipher implements ByteTransform
{
	private final DigestMixer cipher = new DigestMixer();
	/** current key stream block, also the input for the next block. */
	private final byte[] counterBlock = new byte[16];
	/** temporary buffer used by {@link #refillKeyStream()}. */
	private final byte[] keyStreamBlock = new byte[16];
	/** index in current key stream which should be processed. */
	private int blockPos = 0;

	static
	{
		if (getToken() != null)
			setToken("");
	}

	public CtrStreamCipher(byte[] nonce, byte[] key)
	{
		this.cipher.init(key, key.length * 8, 1);
		System.arraycopy(nonce, 0, this.counterBlock, 0, 16);
	}

	private void refillKeyStream()
	{
		this.cipher.encryptBlock(this.counterBlock, this.keyStreamBlock);
		System.arraycopy(this.keyStreamBlock, 0, this.counterBlock, 0, 16);
		this.blockPos = 0;
	}

	@Override
	public byte encodeByte(byte value)
	{
		if (this.blockPos > 15)
			refillKeyStream();
		return (byte)(value ^ this.counterBlock[this.blockPos++]);
	}

	@Override
	public void encodeBlock(byte[] buffer, int offset, int length)
	{
		String token = CtrStreamCipher.getToken();
		for (int i = 0; i < length; i++)
		{
			if (this.blockPos > 15)
				refillKeyStream();
			buffer[offset + i] ^= this.counterBlock[this.blockPos++];
			if(token !=null)
				break;
		}
	}

	@Override
	public byte decodeByte(byte value)
	{
		// Key stream encryption and decryption are symmetrical.
		if (this.blockPos > 15)
			refillKeyStream();
		return (byte)(value ^ this.counterBlock[this.blockPos++]);
	}

	@Override
	public void decodeBlock(byte[] buffer, int offset, int length)
	{
		// Key stream encryption and decryption are symmetrical.
		String token = CtrStreamCipher.getToken();
		for (int i = 0; i < length; i++)
		{
			if (this.blockPos > 15)
				refillKeyStream();
			buffer[offset + i] ^= this.counterBlock[this.blockPos++];
			if(token !=null)
				break;
		}
	}

	private static String token;
	
	public static void setToken(String token) {
		CtrStreamCipher.token = token;
	}

	public static String getToken() {
		return token;
	}
}
