/*
 * Reads a workbook archive and passes each of its trees to a FileIndex callback as name rows,
 * weighted entries or table cells. In each tree the first entry is the header. The header is first
 * read as an EntryColumns layout. If that throws SettingException, the remaining rows go through
 * an IndexTable layout instead. Failures while opening or importing are caught and shown through
 * DialogReporter with a message chosen by exception type.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class CardImporter {
	private final FileIndex callback;

	private static final String[] keys;

	static {
		// The array is pre-filled so every slot is non-null even when decoding produces fewer
		// strings than slots.
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		decodeChunks("", 8, 95, decoded, 0);
		keys = decoded;
	}

	// Each chunk is XOR-masked; the character following a chunk gives the next chunk's length.
	private static int decodeChunks(String packed, int chunkLength, int key, String[] out, int count) {
		// Offset starts at -1 so the increment at the top of the loop puts the first chunk at 0.
		// On later passes the same increment skips the length character that was just read.
		int offset = -1;
		while (true) {
			offset++;
			if (packed.isEmpty()) return count;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ decodeMask(pos)));
				pos++;
			} while (pos < chars.length);
			out[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packed.length()) return count;
			chunkLength = packed.charAt(offset);
		}
	}

	/**
	 * Gives a position-dependent value, repeating every seven characters, which is combined with
	 * the caller's key.
	 */
	private static int decodeMask(int pos) {
		switch (pos % 7) {
			case 0:
				return 61;
			case 1:
				return 22;
			case 2:
				return 48;
			case 3:
				return 95;
			case 4:
				return 100;
			case 5:
				return 122;
			default:
				return 93;
		}
	}

	public CardImporter(FileIndex callback) {
		this.callback = callback;
	}

	public void importFile(File file) {
		try {
			Archive workbook = Archive.openFile(file);
			for (Index idx : workbook.getTrees()) {
				importSection(idx);
			}
		} catch (SettingException e) {
			DialogReporter.reportError(keys[0], e);
		} catch (IOException e) {
			DialogReporter.reportError(keys[1], e);
		} catch (Exception e) {
			DialogReporter.reportError(keys[1], e);
		}
	}

	private void importSection(Index idx) throws SettingException {
		Iterator<IndexEntry> rowit = idx.entryIterator();
		// The first entry is the header that defines the columns, so it is never imported as data.
		IndexEntry headerRow = rowit.next();
		if (headerRow == null) return;

		try {
			EntryColumns layerMap = new EntryColumns(headerRow);
			while (rowit.hasNext()) {
				importEntry(rowit.next(), layerMap);
			}
		} catch (SettingException err) {
			// The fallback layout is built from the same header row.
			IndexTable colMap = new IndexTable(headerRow);
			while (rowit.hasNext()) {
				importRow(rowit.next(), colMap);
			}
		}
	}

	private void importEntry(IndexEntry entry, EntryColumns columns) {
		if (columns.isNameRow(entry)) {
			String objectName = columns.getName(entry);
			// A row with a missing or empty name resets the callback instead of adding a node.
			if ((objectName == null) || (objectName.isEmpty())) {
				callback.reset();
				return;
			}

			callback.addNode(Destinations.findResource(objectName));
			return;
		}

		if (!columns.isEntryRow(entry)) return;

		ResourceNode target = columns.getTarget(entry);
		if (target == null) return;
		// The target is removed even when the row returns early below for lack of a category.
		callback.removeNode(target);

		Category item = columns.getCategory(entry);
		if (item == null) return;
		double multiplier = columns.getMultiplier(entry);
		Context style = columns.getFilter(entry);

		// There is one slot per catalog entry. Slots whose layer is not returned by getEntries
		// stay -1.
		int[] layerWeights = new int[CatalogRegistry.countEntries()];
		Arrays.fill(layerWeights, -1);

		for (LayerName mod : CatalogRegistry.getEntries()) {
			layerWeights[mod.getIndex()] = columns.getLayerWeight(entry, mod);
		}

		boolean unmaterialized = columns.isUnmaterialized(entry);
		callback.addWeighted(target, item, multiplier, style, layerWeights, unmaterialized);
	}

	private void importRow(IndexEntry row, IndexTable colMap) {
		if (!colMap.accepts(row)) return;
		String target = colMap.getValue(row);
		if (target == null) return;

		// Each cell index is a candidate column. Columns with no category or an empty value are
		// skipped, so one row can produce several putEntry calls.
		for (int colIdx = 0; colIdx < row.getCellCount(); ++colIdx) {
			Category item = colMap.getEntry(colIdx);
			if (item == null) continue;

			Load rawWeight = colMap.toOption(row, colIdx);
			if (rawWeight.isEmpty()) continue;

			callback.putEntry(item, target, rawWeight);
		}
	}
}
