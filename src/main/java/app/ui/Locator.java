package app.ui;

import java.util.Iterator;

public abstract class Locator {
	static LayerName firstLayer;
	static LayerName secondLayer;
	static LayerName thirdLayer;
	private static final String entryKey;

	// Decodes the entry key, then looks up or registers the layer names.
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int pos = 0;
		int seed = 100;
		boolean checkDone = charCount > 1 || charCount == 0;
		while (true) {
			if (!checkDone) {
				int mixKey = seed;
				int index = pos;
				while (true) {
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 120;
							break;
						case 1:
							mask = 21;
							break;
						case 2:
							mask = 47;
							break;
						case 3:
							mask = 16;
							break;
						case 4:
							mask = 63;
							break;
						case 5:
							mask = 38;
							break;
						default:
							mask = 57;
							break;
					}
					chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
					pos++;
					if (seed != 0) {
						break;
					}
					mixKey = seed;
					index = seed;
				}
				checkDone = true;
				continue;
			}
			if (charCount <= pos) {
				entryKey = new String(chars).intern();
				firstLayer = getOrCreateLayer("");
				secondLayer = getOrCreateLayer("");
				thirdLayer = getOrCreateLayer("");
				break;
			}
			checkDone = false;
		}
	}

	private static LayerName getOrCreateLayer(String str) {
		LayerName existing = CatalogRegistry.find(str);
		if (existing != null) {
			return existing;
		}
		LayerName created = new LayerName(str.trim(), "", CatalogRegistry.countEntries());
		CatalogRegistry.addEntry(created);
		return created;
	}

	public static String findEntry(String str) {
		String key;
		Messages[] fallbacks = Binding.getFallbacks();
		try {
			for (Iterator iterator = TextSplitter.splitToList(str, '/').iterator(); iterator.hasNext(); ) {
				String[] parts = TextSplitter.splitToArray((String) iterator.next(), ':');
				try {
					key = parts[0];
					if (fallbacks == null) {
						return key;
					}
					if (!key.equalsIgnoreCase(entryKey)) {
						continue;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
				return parts[1];
			}
		} catch (Exception e) {
		}
		key = "";
		return key;
	}

	static Locator parse(String str) {
		String entry = findEntry(str);
		if (entry.startsWith("")) {
			return ResponseFilter.create(entry, str);
		}
		return Profile.create(entry, str);
	}

	public static boolean isEmptyOrPrefixed(String str) {
		if (str == null || str.isEmpty() || str.startsWith("")) {
			return true;
		}
		return false;
	}

	public static boolean hasPrefix(String str) {
		if (str == null || str.isEmpty() || !str.startsWith("")) {
			return false;
		}
		return true;
	}

	public final boolean isSimple() {
		return this instanceof Profile;
	}

	public final boolean isComposite() {
		return this instanceof ResponseFilter;
	}

	public final Profile asSimple() {
		if (isSimple()) {
			return (Profile) this;
		}
		return null;
	}

	public final ResponseFilter asComposite() {
		if (isComposite()) {
			return (ResponseFilter) this;
		}
		return null;
	}

	abstract String getPath();

	abstract String describe();

	abstract double getWeight();

	abstract int resolve(LayerName layerName);

	@Override
	public String toString() {
		return describe();
	}

	// Returns the exception unchanged so that it can be rethrown.
	private static Exception wrapException(Exception exc) {
		return exc;
	}
}
