package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SourceReader reads bytes from a named source, tracking line and
 * column positions and offering look ahead
 */
public class SourceReader {

	private final String  name;

	private final ByteSource source;

	private int line;
	private int column;

	private int lastColumn;

	private int markColumn;
	private int markLine;

    private static final String[] messages;

    // Decodes the message table: a block of length-prefixed, XOR-masked segments
    static {
        String[] tmp = new String[3];
        java.util.Arrays.fill(tmp, "");
        int tx = 0;
        String block = "";
        int blockLength = "".length();
        int segmentLength = 10;
        int pos = -1;
        for (;;) {
            pos++;
            if (blockLength == 0) break;
            char[] chars = block.substring(pos, pos + segmentLength).toCharArray();
            int cx = 0;
            do {
                int mask;
                switch (cx % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[cx] = (char) (chars[cx] ^ (111 ^ mask));
                cx++;
            } while (cx < chars.length);
            tmp[tx++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blockLength) {
                segmentLength = block.charAt(pos);
                continue;
            }
            break;
        }
        messages = tmp;
    }

    /**
     * Constructs SourceReader using supplied raw byte[] with given source name
     * @param name String source name
     * @param source raw bytes
     */
    private SourceReader(String name, byte[] source) {
        this(name, new ByteSource(source));
    }

    /**
     * Constructs SourceReader using supplied InputStream with given source name
     * @param name String source name
     * @param source InputStream for source
     */
    private SourceReader(String name, InputStream source) {
        this(name, new ByteSource(source));
    }

	/**
	 * Constructs SourceReader using supplied ByteSource with given source name
	 * @param name String source name
	 * @param source ByteSource for source
	 */
	private SourceReader(String name, ByteSource source) {

		this.source = source;
		this.name = name;

		line = 1;
		markLine = 1;

		column = 1;
		markColumn = 1;
	}

	/**
	 * Marks the position of the last byte read
	 */
	void unread() {
		markColumn = column-1;
		markLine   = line;
		if (markColumn < 0) {
			markColumn = lastColumn - 1;
			markLine--;
		}
	}

	/**
	 * Returns text describing the current position
	 * @return String built from name, markLine and column
	 */
	String describe() {
		return String.format(
		    messages[0],
			name, markLine, column
		);
	}

	/**
	 * returns next byte from source
	 * @return byte read
	 * @throws IOException if read fails
	 */
	byte readByte() throws IOException {

		byte result = source.readByte();

		++column;

		if (result == '\n') {
			++line;
			lastColumn = column;
			column = 1;
		}

		return result;
	}

	/**
	 * returns true if the upcoming byte sequence matches
	 * @param match String byte sequence to match
	 * @param consume boolean true to read past the matched bytes
	 * @return true if match on sequence
	 */
	boolean matches(String match, boolean consume) {

		try {
			int lx = match.length();

			for (int ix = 0; ix < lx; ix++) {
				byte sb = source.peekByte(ix);
				byte mb = (byte) match.charAt(ix);
				if (sb != mb) {
					return false;
				}
			}

			if (consume) {
				for (int ix = 0; ix < lx; ix++) {
					readByte();
				}
			}

			return true;

		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Constructs SourceReader from supplied File
	 * @param file File to read from
	 * @return SourceReader created
	 * @throws IOException if File cannot be found
	 */
	public static SourceReader fromFile(File file) throws IOException {
	    final InputStream stream = new FileInputStream(file);
		return new SourceReader(file.getName(), stream);
	}

    /**
     * Constructs SourceReader with specified name and InputStream
     * @param name String source name
     * @param stream InputStream contents source
     * @return created Source Reader
     */
	public static  SourceReader fromStream(String name, InputStream stream) {
        return new SourceReader(name, stream);
    }

	/**
	 * Constructs SourceReader from supplied String
	 * @param source String text to read from
	 * @return SourceReader created
	 */
	public static SourceReader fromString(String source) {
	return new SourceReader(messages[2], source.getBytes());
	}

	/**
	 * Constructs SourceReader from supplied byte[]
	 * @param source byte[] to read
	 * @return SourceReader created
	 */
	static SourceReader fromBytes(byte[] source) {
        return new SourceReader(messages[1], source);
	}

	/**
	 * Releases the ByteSource
	 */
	void close() {
        if (source != null) {
            source.close();
        }
    }

}
