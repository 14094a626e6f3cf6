/*
 * Orders Binding2 rows by a list of named sort keys, trying each key in turn until one tells two
 * rows apart. Each key picks one comparison: a title or name read from the row, or a number read
 * from the row for the stored Page or for Page.EMPTY. Numeric comparisons put larger values first.
 * When the context reports descending mode, they compare integer order or level fields instead of
 * double values. Keys are matched case-insensitively against the SORT_KEYS table, which is filled
 * once when the class loads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Implements row comparison logic.
 */
public class RowComparator implements Comparator<Binding2> {

	/** Per-position masks used when decoding the sort keys. */
	private static final int[] KEY_MASK = {25, 65, 3, 119, 126, 94, 22};

	/** Sort keys, stored encoded and decoded when the class loads. */
	private static final String[] SORT_KEYS = decodeSortKeys();
	
	private final Project context;
	
	/**
	 * Page read by the dimension, rank and metric keys; their kind variants read Page.EMPTY
	 * instead.
	 */
	private final Page dimension;
	
	/**
	 * Keys apply in list order: earlier keys decide, later ones only break ties.
	 */
	private final List<String> sortKeys;
	
	/**
	 * Creates an instance.
	 */
	public RowComparator(Project context, Page dimension, String sortKey) {
		this.context = context;
		this.dimension = dimension;
		sortKeys = new ArrayList<>();
		// The single-key constructor wraps its key in a new one-element list.
		sortKeys.add(sortKey);
	}
	
	/**
	 * Creates an instance.
	 */
	public RowComparator(Project context, Page dimension, List<String> sortKeys) {
		this.context = context;
		this.dimension = dimension;
		// The caller's list is kept by reference, so later edits to it change how rows are
		// ordered.
		this.sortKeys = sortKeys;
	}

	private static String[] decodeSortKeys() {
		String[] keys = new String[6];
		// Every slot starts as an empty string, so a slot that no segment fills still answers
		// equalsIgnoreCase without a null error.
		java.util.Arrays.fill(keys, "");
		int count = decodeInto("", 44, keys, 0);
		// The second call writes from the index where the first call stopped.
		decodeInto("", 60, keys, count);
		return keys;
	}

	/**
	 * Decodes length-prefixed segments of a packed string into the key array.
	 * The first segment has a length of two; each further segment is preceded
	 * by its length.
	 */
	private static int decodeInto(String packed, int key, String[] keys, int count) {
		// Each character is XORed with key ^ KEY_MASK[j % 7], so the mask repeats every seven
		// characters. The method returns the next free index and leaves count unchanged for an
		// empty input. For a five-character input, chars 0 and 1 form the first segment; the char
		// at 2 gives the next length, here 2, so chars 3 and 4 form the second segment, and pos 5
		// ends the loop.
		int length = packed.length();
		int segmentLength = 2;
		int pos = 0;
		while (true) {
			if (length == 0) return count;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ KEY_MASK[j % 7]));
				j++;
			} while (j < chars.length);
			keys[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length) {
				return count;
			}
			segmentLength = packed.charAt(pos);
			pos++;
		}
	}

	@Override
	public int compare(Binding2 node1, Binding2 node2) {
		// The result is the first nonzero key result, or 0 when all keys tie.
		for (String sortKey : sortKeys) {
			int ret = compareByKey(node1, node2, sortKey);
			if (ret != 0) {
				return ret;
			}
		}
		return 0;
	}
	
	private int compareByKey(Binding2 node1, Binding2 node2, String sortKey) {
		if ("".equalsIgnoreCase(sortKey)) {
			return node1.getItem().getTitle().compareTo(node2.getItem().getTitle());
		} else if (SORT_KEYS[3].equalsIgnoreCase(sortKey)) {
			return node1.getItem().getParent().getTitle().compareTo(node2.getItem().getParent().getTitle());
		} else if (SORT_KEYS[2].equalsIgnoreCase(sortKey)) {
			return node1.getItem().getRoot().getName().compareTo(node2.getItem().getRoot().getName());
		} else if ("".equalsIgnoreCase(sortKey)) {
			return node1.getKey().getTitle().compareTo(node2.getKey().getTitle());
		} else if ("".equalsIgnoreCase(sortKey)) {
			return node1.getSlot().getShortName().compareTo(node2.getSlot().getShortName());
		} else if ("".equalsIgnoreCase(sortKey)) {
			return compareByDimension(node1, node2);
		} else if (SORT_KEYS[4].equalsIgnoreCase(sortKey)) {
			return compareByKind(node1, node2);
		} else if ("".equalsIgnoreCase(sortKey)) {
			return compareByRank(node1, node2);
		} else if (SORT_KEYS[1].equalsIgnoreCase(sortKey)) {
			return compareByKindRank(node1, node2);
		} else if ("".equalsIgnoreCase(sortKey)) {
			return compareByMetric(node1, node2);
		} else if (SORT_KEYS[0].equalsIgnoreCase(sortKey)) {
			return compareByMetricKind(node1, node2);
		} else if ("".equalsIgnoreCase(sortKey)) {
			return node1.getColumn().getName().compareTo(node2.getColumn().getName());
		} else if (SORT_KEYS[5].equalsIgnoreCase(sortKey)) {
			return node1.getColumn().getDefaults().getName().compareTo(
					node2.getColumn().getDefaults().getName());
		} else {
			// An unrecognised key reports a tie, so it never reorders rows.
			return 0;
		}
	}
	
	private int compareByDimension(Binding2 node1, Binding2 node2) {
		// Descending mode compares integer getOrder values; otherwise it compares double getValue
		// values. Both put larger values first.
		return context.isDescending() ? compareInts(
				node1.openSetting(dimension).getOrder(),
				node2.openSetting(dimension).getOrder()) : compareDoubles(
				node1.openSetting(dimension).getValue(),
				node2.openSetting(dimension).getValue());
	}
	
	private int compareByKind(Binding2 node1, Binding2 node2) {
		return context.isDescending() ? compareInts(
				node1.openSetting(Page.EMPTY).getOrder(),
				node2.openSetting(Page.EMPTY).getOrder()) : compareDoubles(
				node1.openSetting(Page.EMPTY).getValue(),
				node2.openSetting(Page.EMPTY).getValue());
	}
	
	private int compareByRank(Binding2 node1, Binding2 node2) {
		// Handle indices are compared the same way in either mode.
		return compareInts(
			node1.createHandle(dimension).getIndex(),
			node2.createHandle(dimension).getIndex());
	}
	
	private int compareByKindRank(Binding2 node1, Binding2 node2) {
		return compareInts(
			node1.createHandle(Page.EMPTY).getIndex(),
			node2.createHandle(Page.EMPTY).getIndex());
	}
	
	private int compareByMetric(Binding2 node1, Binding2 node2) {
		return context.isDescending() ? compareInts(
			node1.openBinding(dimension).getLevel(),
			node2.openBinding(dimension).getLevel()) : compareDoubles(
			node1.openSettingAt(dimension).getValue(),
			node2.openSettingAt(dimension).getValue());
	}
	
	private int compareByMetricKind(Binding2 node1, Binding2 node2) {
		return context.isDescending() ? compareInts(
			node1.openBinding(Page.EMPTY).getLevel(),
			node2.openBinding(Page.EMPTY).getLevel()) : compareDoubles(
			node1.openSettingAt(Page.EMPTY).getValue(),
			node2.openSettingAt(Page.EMPTY).getValue());
	}
	
	private static int compareInts(int v1, int v2) {
		// For v1=3 and v2=5 the result is 2, so the row holding 5 sorts first.
		return v2 - v1;
	}

	private static int compareDoubles(double v1, double v2) {
		// The arguments are swapped so larger doubles sort first; Double.compare ranks NaN above
		// every number, so NaN rows lead.
		return Double.compare(v2, v1);
	}

}
