package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Writes a header row of the configured columns, then one row per frame.
 */
public class TagWriter {

	private final ColorWriterHelper source;
	private DualReporter frameWriter;

	public static void export(ColorWriterHelper source) {
		if (Environment.check(7)) {
			return;
		}
		new TagWriter(source).exportTags();
	}
	
	private TagWriter(ColorWriterHelper source) {
		this.source = source;
	}

	private void exportTags() {
		// Read the column list
		BlockNode config = this.source.getConfig();
		String settings = (config == null) ? null : config.getString(strings[13]);
		if (settings == null || settings.length() == 0) {
			settings = strings[3];
		}
		List<String> setList = TextSplitter.splitWords(settings.toLowerCase());
		// Write headers
		ColorHolder filter = new ColorHolder();
		filter.addForeground(new ColorEntry(CellType.BOLD));
		filter.addBackground(new ColorEntry(CellType.DEFAULT));
		this.frameWriter = new DualReporter(source);
		this.frameWriter.flush();
		this.frameWriter.start();
		this.writeFrames(filter, setList);
		// Write frames
		FrameSource frameLister = new FrameSource(this.source);
		for (Task2 frame: frameLister.getFrames()) {
			this.addFrame(setList, frame);
		}
		// Clean up
		this.frameWriter.cancel();
		this.frameWriter.flush();
	}
	
	private void writeFrames(ColorHolder filter, List<String> setList) {
		List<String> headers = new ArrayList<String>();
		for (String setting: setList) {
			headers.add(AttributeUtils.resolveName(setting));
		}
		this.frameWriter.reportList(filter, headers);
	}

	private void addFrame(List<String> setList, Task2 frame) {
		Cell2 filteredFrameValues = new Cell2(CellType.DEFAULT, ""); // Shared empty cell for columns without a value
		List<Cell2> frameValues = new ArrayList<Cell2>();
		for (String setting: setList) {
			String settingValue = this.frameValue(setting, frame);
			frameValues.add(
				(settingValue == null) ? filteredFrameValues :
					new Cell2(new CellType(CellType.DEFAULT), settingValue));
		}
		this.frameWriter.logAll(frameValues);
	}

	private String frameValue(String setting, Task2 frame) {
		if (setting.equals(strings[4])) {
			return frame.getTaskId();
		} else if (setting.equals(strings[7])) {
			return frame.getAssignee() == null ? null : frame.getAssignee().getName();
		} else if (setting.equals(strings[14])) {
			return frame.getCategory();
		} else if (setting.equals(strings[10])) {
			return this.joinPeople(frame.getLinks());
		} else if (setting.equals(strings[2])) {
			return frame.getTitle();
		} else if (setting.equals(strings[8])) {
			return this.joinTags(frame.getSchedule());
		} else if (setting.equals(strings[5])) {
			return frame.getStatus().toString();
		} else if (setting.equals(strings[6])) {
			return Task2.formatTime(frame.getStartTime());
		} else if (setting.equals(strings[9])) {
			return Task2.formatTime(frame.getEndTime());
		} else if (setting.equals(strings[12])) {
			return frame.getNotes();
		}
		return null;
	}
	
	private String joinPeople(List<TreeItem4> value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		String act;
		for (TreeItem4 person: value) {
			act = person.getName();
			TreeItem5 delegate = person.getDelegate();
			if (delegate != null) {
				act = String.format(strings[0],
					delegate.getModel().getDependencies(), delegate.getName());
			}
			if (b.length() > 0) {
				b.append(strings[11]); // separator
			}
			b.append(act);
		}
		return b.toString();
	}

	private String joinTags(CardSet value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		Iterator iterator = value.iterator();
		while (iterator.hasNext()) {
			Card card = (Card) iterator.next();
			if (b.length() > 0) {
				b.append(strings[1]); // separator
			}
			b.append(card.getTitle());
		}
		return b.toString();
	}

	private static final String[] strings;

	// Decodes the string table from two length-prefixed blocks
	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 108;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (dataLength == 0) break;
			String chunk = data.substring(pos, pos + chunkLength);
			decoded[count++] = decode(chunk, key);
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			pos = -1;
			key = 63;
			secondBlock = true;
		}
		strings = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 50;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
