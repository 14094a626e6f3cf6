/*
 * Keeps a static map of named boolean flags and answers lookups that fall back from a dotted name
 * to its prefix. configure picks a level from the input text, and setLevel writes a preset group
 * of flags for levels 5, 7, 9 and 10. setFlag stores true only for one of four accepted spellings.
 * Flag names and values come from the labels array filled in the static initializer, which also
 * sets mode to 27 and seeds one flag as true.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Named boolean flags. A name without its own value takes the value of its
 * parent name (the part before the last dot).
 */
public class FeatureFlags {

	private static final Map<String, Boolean> flags;
	private static int level;
	/**
	 * The level is recorded even when no case matches and no flag is written.
	 */
	static void setLevel(int level) {
		FeatureFlags.level = level;
		switch (level) {
		case 5:
			setFlag(labels[6], labels[20]);
			setFlag(labels[1], labels[12]);
			setFlag(labels[17], labels[8]);
			setFlag(labels[16], labels[8]);
			break;
		case 7:
			setFlag(labels[11], labels[14]);
			setFlag(labels[5], labels[8]);
			setFlag(labels[0], labels[14]);
			break;
		case 9:
			setFlag(labels[11], labels[14]);
			setFlag(labels[7], labels[14]);
			setFlag(labels[5], labels[14]);
			setFlag(labels[0], labels[14]);
			break;
		case 10:
			setFlag(labels[11], labels[14]);
			break;
		default:
			break;
		}
	}

	public static boolean isEnabled(final String key) {
		if (key == null || key.length() == 0) {
			return false;
		}
		final Boolean direct = flags.get(key);
		if (direct != null) {
			return direct.booleanValue();
		}
		final int dot = key.lastIndexOf('.');
		// For "a.b.c" with no entries, this checks "a.b" and then "a". A name with no dot, or with
		// a dot only at index 0, resolves to false.
		final boolean inherited = dot > 0 && isEnabled(key.substring(0, dot));
		// Only undotted names are cached, so a dotted name is resolved again on each call and
		// picks up later changes to its parent.
		if (dot <= 0) {
			flags.put(key, inherited);
		}
		return inherited;
	}

	public static boolean isStrict() {
		return isEnabled(labels[10]);
	}

	public static boolean isLegacy() {
		return isEnabled(labels[13]);
	}

	public static boolean isBeta() {
		return isEnabled(labels[3]);
	}

	/**
	 * Clears all flags, then sets one built-in flag.
	 */
	public static void reset() {
		flags.clear();
		flags.put(labels[9], true);
	}

	public static void setFlag(final String symbol, final String boolStr) {
		// An empty value counts as on, so setFlag(name, "") enables the flag.
		final boolean on = boolStr.equalsIgnoreCase(labels[14]) || boolStr.equalsIgnoreCase(labels[18])
				|| boolStr.equalsIgnoreCase(labels[4]) || boolStr.equalsIgnoreCase("");
		flags.put(symbol, on);
	}

	static void configure(final String rawInput) {
		// With a nonzero mode, the first matching test sets its level and returns. With mode 0,
		// every test runs and the last line sets the level back to 0, while flags an earlier
		// setLevel wrote stay in the map.
		final int currentMode = FeatureFlags.getMode();
		if (rawInput == null || rawInput.length() == 0) {
			FeatureFlags.setLevel(0);
			if (currentMode != 0) {
				return;
			}
		}
		if (rawInput.equalsIgnoreCase(FeatureFlags.labels[21])) {
			FeatureFlags.setLevel(5);
			if (currentMode != 0) {
				return;
			}
		}
		if (rawInput.equalsIgnoreCase(FeatureFlags.labels[19])) {
			FeatureFlags.setLevel(7);
			if (currentMode != 0) {
				return;
			}
		}
		if (rawInput.equalsIgnoreCase(FeatureFlags.labels[2])) {
			FeatureFlags.setLevel(9);
			if (currentMode != 0) {
				return;
			}
		}
		if (rawInput.equalsIgnoreCase(FeatureFlags.labels[15])) {
			FeatureFlags.setLevel(10);
			if (currentMode != 0) {
				return;
			}
		}
		FeatureFlags.setLevel(0);
	}

	public static int getLevel() {
		return FeatureFlags.level;
	}

	private static int mode;

	public static void setMode(int mode) {
		FeatureFlags.mode = mode;
	}

	public static int getMode() {
		return FeatureFlags.mode;
	}

	public static int modeCode() {
		{
			if (FeatureFlags.getMode() == 0) {
				// This returns 55 only while mode is 0, and 0 otherwise.
				return 55;
			}
			return 0;
		}
	}

	private static final String[] labels;

	static {
		final String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int decodedIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The mode is set to 27 here, so configure stops at its first match unless setMode is
		// called later.
		setMode(27);
		int chunkLength = 12;
		int key = 33;
		boolean secondPass = false;
		int pos = -1;
		// The decoding uses the same chunked XOR as ColumnRegistry, with its own mask, keys and
		// start lengths.
		final int[] mask = new int[] { 79, 28, 104, 97, 50, 2, 12 };
		while (true) {
			pos++;
			if (encodedLength == 0) break;
			final char[] value = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				value[k] = (char) (value[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < value.length);
			decoded[decodedIndex++] = new String(value).intern();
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
			chunkLength = 2;
			key = 24;
			pos = -1;
		}
		labels = decoded;
		flags = new HashMap<>();
		// This seeds the name that isStrict reads, so isStrict returns true until reset or setFlag
		// changes that entry. labels must already be assigned on the line above for this to work.
		flags.put(FeatureFlags.labels[10], true);
	}
}
