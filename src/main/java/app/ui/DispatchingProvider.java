/*
 * Formats a column value by passing a block node to one of several report writers, chosen by which
 * stored prefix the lowercased node name starts with; every writer gets the same TextReportWriter,
 * whose toString is then the formatted value.
 */
package app.ui;

class DispatchingProvider extends ColumnValue {
	private static final String[] prefixes;

	static {
		// Nine slots start as empty strings and are filled in order, one per decoded chunk.
		String[] S = new String[9];
		java.util.Arrays.fill(S, "");
		String encoded = "";
		int totalLen = encoded.length();
		char chunkSize = (char) 6;
		int chunkPos = -1;
		int partIdx = 0;
		int mode = 83;
		boolean secondBlock = false;

		// Each pass XORs one chunk with a seven-entry rotating mask combined with mode, then reads
		// the next chunk's length from the char just past it; when the first block runs out, a
		// second block is handled the same way with mode 19.
		while (true) {
			if (totalLen == 0) break;
			chunkPos++;
			if (totalLen == 0) break;
			char[] chunk = encoded.substring(chunkPos, chunkPos + chunkSize).toCharArray();
			int k = 0;

			do {
				int mask;

				switch (k % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 40;
						break;
				}

				chunk[k] = (char) (chunk[k] ^ (mode ^ mask));
				k++;
			} while (k < chunk.length);

			S[partIdx++] = new String(chunk).intern();
			chunkPos += chunkSize;

			if (chunkPos < totalLen) {
				chunkSize = encoded.charAt(chunkPos);
				continue;
			}

			if (secondBlock) {
				break;
			}

			// the remaining entries come from a second block decoded with another key
			encoded = "";
			totalLen = encoded.length();
			chunkSize = (char) 6;
			chunkPos = -1;
			mode = 19;
			secondBlock = true;
		}

		prefixes = S;
	}

	DispatchingProvider(ColorWriterHelper source) {
		// writeValue casts source back to TextReportWriter, so this wrapping has to stay.
		super(new TextReportWriter(source));
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	void writeValue(Object value) {
		TextReportWriter reporter = (TextReportWriter) source;
		reporter.reset();

		try {
			BlockNode node = (BlockNode) value;
			reporter.setCurrentRecord(node);
			// Only the first matching prefix runs, so reordering the tests changes which writer a
			// name reaches when two prefixes overlap.
			String lowerName = node.getName().toLowerCase();

			if (lowerName.startsWith(prefixes[3])) {
				ExportDispatcher.export(reporter);
			} else if (lowerName.startsWith(prefixes[1])) {
				LinkTextResolver.resolveLinkText(reporter);
			} else if (lowerName.startsWith(prefixes[6])) {
				TypeWriter.write(reporter);
			} else if (lowerName.startsWith(prefixes[5])) {
				FieldWriter.writeSummary(reporter);
			} else if (lowerName.startsWith(prefixes[8])) {
				ParamWriter.write(reporter);
			} else if (lowerName.startsWith(prefixes[7])) {
				// Outside the paid edition, names matching this prefix produce nothing.
				if (EditionInfo.isPaidEdition()) {
					FeatureWriter.write(reporter);
				}
			} else if (lowerName.startsWith(prefixes[0])) {
				ItemWriter.write(reporter);
			} else if (lowerName.startsWith(prefixes[4])) {
				SummaryBuilder.generate(reporter);
			} else if (lowerName.startsWith(prefixes[2])) {
				ResultReporter.report(reporter);
			}
		} catch (Exception ex) {
			// Any failure, including a value that is not a BlockNode, falls back to the
			// superclass's writeValue.
			super.writeValue(value);
		}
	}

	@Override
	String formatValue(Format fmt) {
		return source.toString();
	}

	@Override
	Object getValue() {
		return null;
	}
}
