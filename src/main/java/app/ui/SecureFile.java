package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file that can be opened and read or written as an encrypted stream. If the
 * password is unknown, the user is prompted to enter it.
 */
public class SecureFile {

	/**
	 * The file to be processed.
	 */
	private final File file;

	/**
	 * Internal file name that is passed on to the streams and dialogs. If it is
	 * null or empty, the name of the file is used.
	 */
	private String name;

	/**
	 * Password that is used to decode or encode the data.
	 */
	private char[] key;

	/**
	 * Mode of the file.
	 */
	private final int mode;

	/**
	 * Session header of the file.
	 */
	private PasswordSession header;

	/**
	 * True when the file's header verifies as encrypted, false in all other
	 * cases.
	 */
	private boolean encrypted = false;

	/**
	 * The file version.
	 */
	private int version;

	/**
	 * Reference bytes for encrypted file detection.
	 */
	static final byte[] EMPTY_BYTES = {};

	/** Encoded key. */
	private static final char[] ENCODED_KEY = {};

	/** Mask for key. */
	private static final char[] KEY_MASK = {};

	/**
	 * Creates a secure file for external use, with no header definition yet.
	 *
	 * @param file
	 *            File.
	 */
	public SecureFile(File file) {
		this(file, 0);
	}

	/**
	 * Creates a secure file for external use.
	 *
	 * @param file
	 *            File.
	 * @param mode
	 *            Mode of file.
	 */
	public SecureFile(File file, int mode) {
		this.file = file;
		this.mode = mode;
	}

	/**
	 * Creates a secure file for external use which gets read.
	 *
	 * @param file
	 *            Physical file.
	 * @param key
	 *            Encryption key.
	 * @param mode
	 *            Mode of file.
	 */
	public SecureFile(File file, char[] key, int mode) {
		this.file = file;
		this.key = key;
		this.mode = mode;
	}

	/**
	 * Creates a secure file for external use which gets written.
	 *
	 * @param file
	 *            Physical file.
	 * @param header
	 *            Session data.
	 * @param mode
	 *            Mode of file.
	 */
	public SecureFile(File file, PasswordSession header, int mode) {
		this.file = file;
		this.header = header;
		this.mode = mode;
	}

	/**
	 * Gets the internal name if one is set, else the name of the file.
	 *
	 * @return Name.
	 */
	public String getName() {
		if (name == null || name.length() <= 0) {
			return file.getName();

		} else {
			return name;
		}
	}

	/**
	 * Opens the file for reading.
	 *
	 * @param graphics
	 *            Graphics stuff for dialog.
	 * @return Stream.
	 * @throws IOException
	 *             Thrown if unable to open file.
	 * @throws ConfigurationException
	 *             Thrown if session data could not be parsed.
	 * @throws PasswordCancelledException
	 *             Thrown if password dialog was cancelled.
	 */
	public InputStream openInputStream(GraphicsConfiguration graphics)
			throws IOException, ConfigurationException,
			PasswordCancelledException {
		InputStream fi = new FileInputStream(file);

		try {
			DecodingStream ds = new DecodingStream(getName(), fi, key, graphics);

			version = ds.getVersion();
			key = ds.getKey();
			header = ds.getHeader();
			encrypted = header != null && header.isVerified();

			return new DecryptedInputStream(ds);

		} catch (ArchiveException e) {
			try {
				fi.close();
			} catch (Exception e2) {
				// ignored
			}

			// Fall back to direct reading
			return new FileInputStream(file);
		}
	}

	/**
	 * Writes the file as an output stream.
	 *
	 * @param graphics
	 *            Graphics stuff for dialog.
	 * @return Stream.
	 * @throws IOException
	 *             Thrown if unable to open file as a stream.
	 * @throws PasswordCancelledException
	 *             Thrown if cancelled password prompt.
	 */
	public OutputStream openOutputStream(GraphicsConfiguration graphics)
			throws IOException, PasswordCancelledException {
		String[] strings = PasswordPrompt.getStrings();

		if (key == null && header != null && header.hasNoPasswords()) {
			header = new PasswordDialog(getName(), graphics)
					.promptForCredentials(header);
		}

		OutputStream fo = new BufferedOutputStream(new FileOutputStream(
				file));

		EncryptingWriter writer;

		if (key != null) {
			// Use predefined password
			writer = new EncryptingWriter(fo, key);

			if (strings != null) {
				return new EncryptedOutputStream(writer);
			}
		}

		if (header != null) {
			// Use predefined header
			writer = new EncryptingWriter(fo, header);

			if (strings != null) {
				return new EncryptedOutputStream(writer);
			}
		}

		// Prompt for password at writing level
		writer = new EncryptingWriter(fo);

		return new EncryptedOutputStream(writer);
	}

	/**
	 * Returns whether the buffer is considered to have an encrypted file magic.
	 *
	 * @param buffer
	 *            Buffer with file bytes.
	 * @return True if recognized.
	 */
	public static boolean hasHeaderMagic(byte[] buffer) {
		String[] strings = PasswordPrompt.getStrings();

		for (int i = 0; i < buffer.length; i++) {
			if (strings == null) {
				return (buffer[i] & 1) != 0;
			}

			if (buffer[i] != EMPTY_BYTES[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the decoded key.
	 *
	 * @return Key.
	 */
	static char[] decodeKey() {
		String[] strings = PasswordPrompt.getStrings();
		char[] decoded = new char[ENCODED_KEY.length];

		for (int i = 0; i < decoded.length; i++) {
			if (strings != null) {
				decoded[i] = (char) (ENCODED_KEY[i] ^ KEY_MASK[i]);

			} else {
				return decoded;
			}
		}

		return decoded;
	}

	/**
	 * Returns whether the file is encrypted or not. This flag is available
	 * after input has been opened.
	 *
	 * @return True if encrypted.
	 */
	public boolean isEncrypted() {
		return encrypted;
	}
}
