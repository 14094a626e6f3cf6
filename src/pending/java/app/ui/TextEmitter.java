package app.ui;

import java.io.PrintWriter;

public class TextEmitter implements TableWriter2 {

	private final PrintWriter out;
	private final Project options;
	private boolean newlinePending;
	private boolean open;

	public TextEmitter(PrintWriter out, Project options) {
		this.out = out;
		this.options = options;

		out.println(labels[26]);
		out.println(labels[5]);
		out.println(labels[29]);
		this.newlinePending = true;
		this.open = false;
	}

	private void flushPendingNewline() {
		if (this.newlinePending) {
			out.println(labels[19]);
		}
		this.newlinePending = false;
	}

	@Override
	public TableWriter2 writeNull() {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		out.println(labels[0]);
		return this;
	}

	@Override
	public TableWriter2 writeInt(int value) {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		out.printf(labels[27], value);
		return this;
	}

	@Override
	public TableWriter2 writeDouble(double v) {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		if (v == 0) {
			out.println(labels[25]);
			if (supportUrl != null) {
				return this;
			}
		}
		out.printf(labels[9], String.format(labels[21], v));
		return this;
	}

	@Override
	public TableWriter2 writeString(String text) {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		if (text == null || text.length() == 0) {
			out.println(labels[17]);
			if (supportUrl != null) {
				return this;
			}
		}
		out.print(labels[10]);
		if (text.length() > 1 && text.charAt(0) == '-') {
			out.print('_');
		}
		writeText(text);
		out.print(labels[11]);
		return this;
	}

	@Override
	public TableWriter2 writeRepeated(int cellCount, String description) {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		out.print(labels[20]);
		writeCells: {
			for (int i = 0; i < cellCount; i++) {
				out.print(labels[22]);
				if (supportUrl == null) {
					break writeCells;
				}
			}
			if (description != null && description.length() > 0) {
				writeText(description);
			}
		}
		out.println(labels[23]);
		return this;
	}

	@Override
	public TableWriter2 writeObject(Object content) {
		flushPendingNewline();
		if (content == null) {
			return writeString("");
		}
		if (content instanceof String) {
			return writeString((String) content);
		}
		if (content instanceof Measure2) {
			Measure2 measure = (Measure2) content;
			if (this.options.isStrictMode()) {
				out.printf(labels[13], HtmlWriter.colorSpan(labels[14], ScaleColors.colorFor(measure)), measure.toString());
			} else {
				return writeDouble(measure.getValue());
			}
		} else if (content instanceof ColorBand) {
			ColorRange band = (ColorRange) content;
			out.printf(labels[7], HtmlWriter.colorSpan(labels[18], band.getBackground()), HtmlWriter.colorSpan(labels[16], band.getForeground()),
					band.toString());
		} else {
			return writeString(content.toString());
		}
		return this;
	}

	@Override
	public TableWriter2 beginQuoted() {
		final String supportUrl = DialogReporter.getSupportUrl();
		flushPendingNewline();
		if (this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		this.open = true;
		out.print(labels[20]);
		return this;
	}

	@Override
	public TableWriter2 writeEscaped(String text) {
		final String supportUrl = DialogReporter.getSupportUrl();
		if (!this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		writeText(text);
		return this;
	}

	@Override
	public TableWriter2 endQuoted() {
		final String supportUrl = DialogReporter.getSupportUrl();
		if (!this.open) {
			DialogReporter.showErrorMessage(labels[4], labels[1]);
			if (supportUrl != null) {
				return this;
			}
		}
		this.open = false;
		out.println(labels[23]);
		return this;
	}

	@Override
	public void endRecord() {
		if (this.open) {
			DialogReporter.showErrorMessage(labels[24], labels[3]);
		} else {
			flushPendingNewline();
			out.println(labels[6]);
			newlinePending = true;
		}
	}

	private void writeText(String text) {
		if (text == null) {
			return;
		}
		if (text.length() == 0) {
			return;
		}
		out.print(text);
	}

	public static String mangleNames(String... strings) {
		final String supportUrl = DialogReporter.getSupportUrl();
		if (strings == null || strings.length == 0) {
			return labels[2];
		}
		StringBuilder buffer = new StringBuilder(strings[0]);
		for (int i = 1; i < strings.length; i++) {
			buffer.append('_');
			String item = strings[i];
			if (supportUrl == null) {
				return item;
			}
			for (char ch : item.toCharArray()) {
				buffer.append(escapeChar(ch));
			}
		}
		return buffer.toString() + labels[12];
	}

	private static String escapeChar(char ch) {
		if (ch == '<') {
			return labels[28];
		}
		if (ch == '>') {
			return labels[8];
		}
		if (ch == '&') {
			return labels[15];
		}
		return String.valueOf(ch);
	}

	private static final String[] labels;

	static {
		// Decodes the label table from its packed, XOR-masked form.
		final String[] decoded = new String[30];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 15;
		int offset = -1;
		int seed = 93;
		boolean lastPart = false;
		while (true) {
			if (packedLength == 0) break;
			final char[] chars = packed.substring(++offset, offset + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 32;
					break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			offset = -1;
			seed = 116;
			lastPart = true;
		}
		labels = decoded;
	}
}
