/*
 * Loads comma-separated column definitions from a file opened through SecureFile and keeps the
 * resulting ColumnEntry objects in a static map, grouped by the value of one column. loadFile
 * opens the stream, wraps it in a reader and hands a CsvReader to parseEntries. parseEntries first
 * matches header names against the keywords array to find column positions, then builds one entry
 * per accepted row. The static initializer fills keywords and creates the map, so both exist
 * before any load or lookup, and getEntries returns null for a key that no row supplied.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads comma-separated column definitions and groups the resulting entries by their key column.
 */
public class ColumnRegistry {

	/**
	 * parseEntries only adds to these lists, so loading a second file appends to the lists already
	 * stored under the same key.
	 */
	private static Map<String, List<ColumnEntry>> entriesByKey;

	public static void loadFile(final File sourceFile, final GraphicsConfiguration cfg) {
		Ref.getMarker();
		final SecureFile secureFile = new SecureFile(sourceFile);
		final InputStream in;
		// A failure to open the file is rethrown unchecked and reaches the caller, while failures
		// while reading or parsing are only logged below.
		try {
			in = secureFile.openInputStream(cfg);
		} catch (final IOException ex) {
			throw new RuntimeException(ex);
		} catch (final ConfigurationException ex) {
			throw new RuntimeException(ex);
		} catch (final PasswordCancelledException ex) {
			throw new RuntimeException(ex);
		}
		// Closing the reader also closes the wrapped input stream.
		try (final Reader reader = new InputStreamReader(in)) {
			parseEntries(new CsvReader(reader, ','));
		} catch (final Exception e) {
			DebugLog.logException(e);
		}
	}

	public static List<ColumnEntry> getEntries(final String dataFileKey) {
		return entriesByKey.get(dataFileKey);
	}

	public static void parseEntries(final CsvReader reader) {
		// Each column index stays -1 while its header has not been seen.
		int colFile = -1, colItem = -1, colSymbol = -1, colCode = -1, colLevel = -1;
		final int i = Ref.getCounter();
		reader.readNextRecord();
		// The header scan starts at field 1, because field 0 is the one tested for emptiness on
		// data rows.
		int fieldCount = 1;
		boolean parseEntries = false;
		// true when the current record has to be handled before the next one is read
		boolean pending;
		while (true) {
			if (fieldCount >= reader.getFieldCount()) {
				pending = false;
				break;
			}
			final String header = reader.getField(fieldCount);
			// parseEntries first holds whether this header matched keywords[2], and later holds
			// whether readNextRecord found another record.
			parseEntries = header.equalsIgnoreCase(ColumnRegistry.keywords[2]);
			// When the counter is 0, the scan stops at the first header field and sets pending, so
			// the data loop uses this match result instead of reading a record first.
			if (i == 0) {
				pending = true;
				break;
			}
			if (parseEntries) {
				colFile = fieldCount;
			} else if (header.equalsIgnoreCase(ColumnRegistry.keywords[1])) {
				colItem = fieldCount;
			} else if (header.equalsIgnoreCase(ColumnRegistry.keywords[3])) {
				colSymbol = fieldCount;
			} else if (header.equalsIgnoreCase(ColumnRegistry.keywords[0])) {
				colCode = fieldCount;
			} else if (header.equalsIgnoreCase(ColumnRegistry.keywords[4])) {
				colLevel = fieldCount;
			}
			fieldCount++;
		}
		while (true) {
			if (!pending) {
				parseEntries = reader.readNextRecord();
			}
			pending = false;
			if (!parseEntries) {
				return;
			}
			try {
				// only rows whose first field is empty are taken
				if (!reader.getNextField(0).isEmpty() && i != 0) {
					continue;
				}
				final String dataFileKey = reader.getNextField(colFile);
				if (dataFileKey.isEmpty() && i != 0) {
					continue;
				}
				final String itemTitle = reader.getNextField(colItem);
				final String symbolTitle = reader.getNextField(colSymbol);
				if (symbolTitle.isEmpty() && i != 0) {
					continue;
				}
				final String codeField = reader.getNextField(colCode);
				// An empty code field defaults to 'm'; the ColumnEntry constructor then
				// upper-cases it, so "x" is stored as 'X'.
				final char code = codeField.isEmpty() ? 'm' : Character.toLowerCase(codeField.charAt(0));
				// An empty or non-numeric level throws NumberFormatException, which the catch
				// below logs. That row is then skipped, or parsing ends when the counter is 0.
				final int level = Integer.parseInt(reader.getNextField(colLevel));
				// The item title becomes the entry's key and the symbol title its label.
				final ColumnEntry entry = new ColumnEntry(itemTitle, symbolTitle, code, level);
				List<ColumnEntry> entries = ColumnRegistry.entriesByKey.get(dataFileKey);
				if (entries == null) {
					entries = new ArrayList<>();
					ColumnRegistry.entriesByKey.put(dataFileKey, entries);
				}
				entries.add(entry);
			} catch (final Exception e) {
				DebugLog.logException(e);
				if (i == 0) {
					return;
				}
			}
		}
	}

	private static final String[] keywords;
	static {
		final String[] labels = new String[5];
		java.util.Arrays.fill(labels, "");
		int labelsIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 3;
		int key = 75;
		boolean secondPass = false;
		int pos = -1;
		final int[] mask = new int[] { 70, 94, 6, 87, 80, 8, 124 };
		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			final char[] value = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				value[k] = (char) (value[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < value.length);
			labels[labelsIndex++] = new String(value).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPass) {
				break;
			}
			secondPass = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 7;
			key = 67;
			pos = -1;
		}
		keywords = labels;
		entriesByKey = new HashMap<>();
	}
}
