/*
 * Parses a layer's full name and short name into a base, a remainder, a display label and a
 * prefix. It also keeps the words of the full name, a position index, a BitSet with that index set
 * and a flag. A static int array, created and stored while the class initializes, is shared
 * through getIntCache with LayerLoader and Session.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class LayerName {

	private final List<String> parts = new ArrayList<>();
	private final String base;
	private final String rest;
	private final String prefix;
	private final String full;
	private int index;
	private final BitSet bits;
	private boolean flagged;
	private static int[] intCache;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int[] ints = new int[4];
		String s = "";
		int max = "".length();
		char x = 2;
		setIntCache(ints);
		int j = -1;
		while (true) {
			if (max == 0) break;
			j += 1;
			if (max == 0) break;
			char[] cc = s.substring(j, j + x).toCharArray();
			int a = 0;
			do {
				// Each character is XORed with 97 mixed with one of seven constants picked by its
				// position modulo 7.
				cc[a] = (char) (cc[a] ^ (97 ^ (a % 7 != 0 ? a % 7 != 1 ? a % 7 != 2 ? a % 7 != 3 ? a % 7 != 4 ? a % 7 != 5 ? 30 : 82 : 28 : 111 : 80 : 98 : 126)));
				a++;
			} while (a < cc.length);
			decoded[count++] = new String(cc).intern();
			j += x;
			if (j < max) {
				x = s.charAt(j);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	/**
	 * If the separator is missing or at position 0, the base is the first word of fullName (or the
	 * whole fullName when there are no words) and the label is formatted from base and shortName.
	 * Otherwise shortName is read as one leading character, then the base, the separator and the
	 * rest. For example, with the separator at index 4, base is characters 1 to 3 and prefix is
	 * characters 0 to 4.
	 */
	public LayerName(String fullName, String shortName, int index) {
		this.index = index;
		this.bits = new BitSet();
		// The index must not be negative, since BitSet.set throws IndexOutOfBoundsException for
		// negative indexes.
		this.bits.set(index);
		parts.addAll(TextSplitter.splitWords(fullName));
		String b = parts.isEmpty() ? fullName : parts.get(0);
		int i = shortName.indexOf(strings[0]);
		if (i < 1) {
			this.base = b;
			this.rest = shortName;
			this.full = String.format(strings[1], b, shortName);
			// The prefix is the base plus two characters, cut to the label's length.
			this.prefix = full.substring(0, Math.min(full.length(), b.length() + 2));
		} else {
			this.base = shortName.substring(1, i);
			this.rest = shortName.substring(i + 1).trim();
			this.full = shortName;
			this.prefix = full.substring(0, i + 1);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when fullName split into no words, even though the
	 * constructor fell back to fullName in that case.
	 */
	public String getShortName() {
		return parts.get(0);
	}

	public String getBase() {
		return base;
	}

	/**
	 * The key is the current language followed by the base, all lower case.
	 */
	public String getKey() {
		return (Labels.getLanguage() + "" + base).toLowerCase();
	}

	public String getRest() {
		return rest;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getFull() {
		return full;
	}

	@Override
	public String toString() {
		return full;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the live set; setIndex changes only index, so this still holds the bit from
	 * construction.
	 */
	public BitSet getBits() {
		return bits;
	}
	public boolean isFlagged() {
		return flagged;
	}
	public void setFlagged(boolean value) {
		flagged = value;
	}

	/**
	 * Returns the live word list.
	 */
	public List<String> getParts() {
		return parts;
	}

	void setIndex(int value) {
		index = value;
	}

	/**
	 * Returns true if any word of the full name equals text, ignoring case.
	 */
	public boolean containsIgnoreCase(String text) {
		int[] ints = getIntCache();
		for (String part : parts) {
			boolean matches = part.equalsIgnoreCase(text);
			if (ints == null) {
				return matches;
			}
			if (matches) {
				return true;
			}
		}
		return false;
	}

	public static void setIntCache(int[] cache) {
		intCache = cache;
	}

	public static int[] getIntCache() {
		return intCache;
	}

	public String getName() {
		return base;
	}

	public String getCode() {
		return getShortName();
	}

	public String getLabel() {
		return full;
	}
}
