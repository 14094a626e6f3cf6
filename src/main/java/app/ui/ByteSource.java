package app.ui;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ByteSource provides byte access to either a byte array or an
 * InputStream
 * <p>Bytes are consumed by calls to readByte() and looked ahead
 * at by calls to peekByte(int offset)
 */
class ByteSource {

	private InputStream stream;

	private final List<Byte> buffer;

	/**
	 * Creates ByteSource from supplied byte source
	 * @param source byte[] source data
	 */
	ByteSource(final byte[] source) {
		buffer = new ArrayList<Byte>();
		for (byte sourc : source) {
			buffer.add(sourc);
		}
		stream = null;
	}

    /**
	 * Creates ByteSource from supplied InputStream
	 * @param stream InputStream source data
	 */
	ByteSource(InputStream stream) {
		buffer = new ArrayList<Byte>();
		this.stream = new BufferedInputStream(stream);
	}

	/**
	 * Returns next byte from source
	 * @return byte read
	 * @throws IOException if read fails
	 */
	byte readByte() throws IOException {

		if (buffer.size() > 0) {
			return buffer.remove(0);
		}
		if (stream == null) {
			throw new EOFException();
		}
		final int result = stream.read();
		if (result < 0) {
			throw new EOFException();
		}
        return (byte) result;
	}

	/**
	 * Returns the byte at the given offset without consuming it
	 * @param point int position
	 * @return byte at point
	 * @throws IOException if read fails
	 */
	byte peekByte(final int point) throws IOException {

		int result;
		while (buffer.size() < point + 1) {
			if (stream == null) {
				throw new EOFException();
			}
			result = stream.read();
			if (result < 0) {
				throw new EOFException();
			}
			buffer.add((byte) result);
		}

		result = buffer.get(point);

        return (byte) result;
	}

	/**
	 * Releases the ByteSource
	 */
	void close() {
		try {
	        if (stream != null) {
				stream.close();
			}
        } catch (final Exception e) {
            DebugLog.logException(e);
	    }
	}
}
