/*
 * Keeps an ordered list of date lists for a host project, with one snapshot that saveState fills
 * and restoreState copies back. write emits the items as one group and read appends items parsed
 * from child nodes. findItem looks an item up by the identity of its label and an equivalent
 * category. validate recomputes the host's report service and logs a warning for each item whose
 * category tree has no matching report entry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ItemSet {
	
	private final Project host;
	
	private final List<DateList> items = new ArrayList<>();
	private final List<DateList> savedItems = new ArrayList<>();

	public ItemSet(Project host) {
		this.host = host;
	}

	/**
	 * The copy is shallow: the snapshot holds the same DateList objects, so changes made inside an
	 * item after saving survive restoreState.
	 */
	public void saveState() {
		savedItems.clear();
		savedItems.addAll(items);
	}

	public void init() {
		
	}

	public void restoreState() {
		items.clear();
		items.addAll(savedItems);
	}

	/**
	 * Returns the live list, so callers that add or remove through it change this set directly.
	 */
	public List<DateList> getItems() {
		return items;
	}

	public void addItem(DateList item) {
		items.add(item);
	}

	/**
	 * An empty set writes nothing, not even the group header. An exception from one item stops the
	 * loop and is reported against the host, and the closing comment is still written.
	 */
	public void write(CompactDocumentWriter out, boolean forPersist) {
		if (items.isEmpty()) return;
		out.beginGroup(messages[3]);
		try {
			for (DateList list : items) {
				list.writeTo(out, forPersist);
			}
		} catch (Exception e) {
			DialogReporter.reportErrorFor(host, messages[1], e);
		}
		out.writeComment(messages[1]);
	}

	public void read(Node itemsNode) {
		// Nothing is read when EditionInfo.isTrialEdition() is true or the node is null, and
		// children for which readFrom returns null are skipped.
		if (EditionInfo.isTrialEdition()) return;
		if (itemsNode == null) return;
		Iterable<Node> children = itemsNode.getChildElementsByName(messages[2]);
		for (Node child : children) {
			DateList item = DateList.readFrom(child, host);
			if (item != null) {
				items.add(item);
			}
		}
	}

	public DateList findItem(ModelNode label, Category category) {
		if (label == null) return null;
		if (category == null) return null;
		for (DateList dateList : items) {
			if (dateList.getFormat() == null) continue;
			if (dateList.getFormat() != category) {
				if (dateList.getFormat().isEquivalentTo(category)) {
					DebugLog.logLine(messages[4]);
				}
			}
			if (label != dateList.getLabel()) continue;
			if (!dateList.getFormat().isEquivalentTo(category)) continue;
			return dateList;
		}
		return null;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Each item is checked on its own: an exception, for example from a null label or format, is
	 * logged and the loop goes on to the next item.
	 */
	public void validate() {
		EntryStore reportService = host.getReportService();
		reportService.recompute();
		for (DateList item : items) {
			try {
				ModelNode node = item.getLabel();
				Category category = item.getFormat();
				int count = countItems(node, category);
				if (count == 0) {
					ReportLog.logFormat(LogLevel.WARNING, messages[0], node.getTitle(), category.getName());
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
	}

	/**
	 * Counts the category and each of its descendants that have an entry for the node. For
	 * example, a parent with two children where the parent and one child have entries gives 1 + 1
	 * + 0 = 2.
	 */
	private int countItems(ModelNode node, Category category) {
		if (node == null) return 0;
		if (category == null) return 0;
		EntryStore reportService = host.getReportService();
		int count = 0;
		if (reportService.findEntry(node, category) != null) {
			count++;
		}
		for (Category sub : category.getChildren()) {
			count += countItems(node, sub);
		}
		return count;
	}

	/**
	 * Filled once by the static block below. After the first chunk of a part, each chunk's length
	 * is read from the char that follows the previous chunk.
	 */
	private final static String[] messages;
	static {
		// the table is stored as length-prefixed chunks in two parts, each xor-coded with its own key
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] parts = { "", "" };
		int[] firstLengths = { 24, 9 };
		int[] keys = { 14, 62 };
		int[] mask = { 2, 95, 89, 124, 76, 55, 97 };
		for (int part = 0; part < parts.length; part++) {
			String packed = parts[part];
			int chunkLength = firstLengths[part];
			int offset = -1;
			while (true) {
				if (packed.isEmpty()) break;
				offset++;
				if (packed.isEmpty()) break;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int pos = 0;
				do {
					chars[pos] = (char) (chars[pos] ^ (keys[part] ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);
				decoded[count++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= packed.length()) {
					break;
				}
				chunkLength = packed.charAt(offset);
			}
		}
		messages = decoded;
	}

}
