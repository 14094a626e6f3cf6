/*
 * Keeps a static registry of LayerName entries that is filled from a catalog Node tree or from
 * layer nodes one at a time. Entries live in an ordered list, whose positions become their
 * indices, and in a case-insensitive map keyed by each name part. Lookups that miss the map fall
 * back to an alias map, which is built lazily on the first miss. The first-to-sixth entry getters
 * and getPresentIds cache their results in static fields, so they reflect the registry as it was
 * when first called.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CatalogRegistry {
	/**
	 * Case-insensitive map from every part returned by getParts to its entry; a later entry with
	 * the same part replaces the earlier one.
	 */
	private static final Map<String, LayerName> entriesByName;
	private static final List<LayerName> entries;
	/**
	 * Stays null until buildAliases runs on the first lookup that misses entriesByName.
	 */
	private static Map<String, LayerName> entriesByAlias = null;
	private static LayerName firstEntry;
	private static LayerName secondEntry;
	private static LayerName thirdEntry;
	private static LayerName fourthEntry;
	private static LayerName fifthEntry;
	private static LayerName sixthEntry;
	public static final String label;
	private static final String[] lookupStrings;

	private static BitSet presentIds = null;

	static {
		// All 35 slots start as empty strings, so any slot that no block fills reads as empty
		// rather than null.
		String[] decoded = new String[35];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// Each packed block holds length-prefixed entries; the first entry's length is given separately.
		String[] packedBlocks = {"", ""};
		char[] firstLengths = {2, 5};
		int[] blockKeys = {14, 2};
		for (int block = 0; block < packedBlocks.length; block++) {
			String packed = packedBlocks[block];
			// The first chunk's length comes from firstLengths; after that, the character
			// following each chunk gives the next chunk's length.
			char chunkLength = firstLengths[block];
			// Starting at -1 lets the pos++ at the loop top land on 0 for the first chunk, and
			// later step past the length character that pos points to.
			int pos = -1;
			while (true) {
				pos++;
				// An empty block adds no strings.
				if (packed.isEmpty()) break;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int j = 0;
				do {
					int mask;
					// The mask cycles through seven constants by j % 7. For example, at j = 8 in
					// block 0, the mask is 12, so each char is XORed with 14 ^ 12 = 2.
					switch (j % 7) {
						case 0:
							mask = 38;
							break;
						case 1:
							mask = 12;
							break;
						case 2:
							mask = 89;
							break;
						case 3:
							mask = 17;
							break;
						case 4:
							mask = 97;
							break;
						case 5:
							mask = 41;
							break;
						default:
							mask = 78;
							break;
					}
					chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ mask));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= packed.length()) break;
				chunkLength = packed.charAt(pos);
			}
		}
		lookupStrings = decoded;
		// Text that toString returns for every instance.
		label = Messages.formatStyled(lookupStrings[11], TextStyle.Upper);
		entriesByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		entries = new ArrayList<LayerName>();
	}

	/**
	 * The bit set is computed only once. Entries added or renumbered after the first call are not
	 * reflected in it.
	 */
	public static BitSet getPresentIds() {
		int[] intCache = LayerName.getIntCache();
		if (presentIds != null) return presentIds;
		presentIds = new BitSet();
		for (LayerName e : entries) {
			if (intCache == null) return presentIds;
			presentIds.set(e.getIndex());
			if (intCache == null) break;
		}
		return presentIds;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Clears the list and the name map, then rebuilds them from the children of the first layers
	 * root found under either of two names. A null catalog or a missing root leaves the registry
	 * empty.
	 */
	public static void loadAll(Node catalog, LayeredProperties layerDefs) {
		int[] intCache = LayerName.getIntCache();
		entries.clear();
		entriesByName.clear();
		if (catalog == null) return;

		Node layersRoot = catalog.findElementByName(lookupStrings[28]);
		if (layersRoot == null) {
			layersRoot = catalog.findElementByName(lookupStrings[31]);
		}
		if (layersRoot == null) return;

		String[] layerNames = new String[]{lookupStrings[5], lookupStrings[27]};
		for (Node node : layersRoot.getChildElementsByNames(layerNames)) {
			// createEntry returns null for nodes it skips, so those are never added to the list.
			LayerName entry = createEntry(node, layerDefs);
			if (entry != null) {
				entries.add(entry);
			}
			if (intCache == null) break;
		}
		List<String> defaultOrder = readSourceNames();
		if (defaultOrder != null) {
			LayerName first = null;
			boolean loop = true;
			int index = 0;
			int n;
			// Move entries named in the configured order to their positions, then renumber all entries.
			try {
				// Each configured name that is found is moved to position n. For example, entries
				// [a, b, c] with order [b, a] become [b, a, c]. Names that are not found are
				// skipped.
				for (n = 0; n < defaultOrder.size(); n++) {
					first = find(defaultOrder.get(n));
					if (intCache == null) {
						index = n;
						loop = false;
						break;
					}
					if (first != null) {
						entries.remove(first);
						entries.add(n, first);
					}
				}
			} catch (Exception e) {
			}
			// Sets each entry's index to its list position, 0 to size - 1, so indices match the
			// final order.
			while (true) {
				if (loop) {
					if (index < entries.size()) {
						first = entries.get(index);
					} else {
						break;
					}
				}
				first.setIndex(index);
				index++;

				if (intCache == null) break;
				loop = true;
			}
		}
	}

	/**
	 * Returns null, and adds nothing, when the name attribute is absent (after a warning dialog)
	 * or when the name matches one of two excluded values. Two other values are replaced by an
	 * empty name. The index passed in is the current list size, which matches the position loadAll
	 * then appends the entry at.
	 */
	private static LayerName createEntry(Node node, LayeredProperties propsRoot) {
		int[] intCache = LayerName.getIntCache();
		String base = node.getAttr(CatalogRegistry.lookupStrings[20], null);
		if (base == null) {
			base = node.getAttr("", null);
		}

		if (base == null) {
			String title = Messages.get(CatalogRegistry.lookupStrings[7]);
			String message = Messages.get(CatalogRegistry.lookupStrings[29]);
			DialogReporter.showWarning(title, message);
			return null;
		} else {
			check: {
				if (base.equals(CatalogRegistry.lookupStrings[26])) {
					base = "";
					if (intCache != null) break check;
				}
				if (base.equals(CatalogRegistry.lookupStrings[24])) {
					return null;
				}
				if (base.equals(CatalogRegistry.lookupStrings[3])) {
					base = "";
					if (intCache != null) break check;
				}
				if (base.equals(CatalogRegistry.lookupStrings[6])) {
					return null;
				}
			}
			String sourceTag;
			if (propsRoot != null) {
				// With property definitions, the source tag comes from them and defaults to empty;
				// without them, it is the node's own markup.
				sourceTag = propsRoot.getOrDefault(base, "");
			} else {
				sourceTag = node.outerHtml();
			}

			LayerName entry = new LayerName(base, sourceTag, entries.size());
			boolean flagged = node.getBooleanAttrOr(CatalogRegistry.lookupStrings[9], false);
			entry.setFlagged(flagged);
			// Indexed before it is returned, so a later find in the same load can see it.
			indexEntry(entry);
			return entry;
		}
	}

	private static void indexEntry(LayerName e) {
		for (String k : e.getParts()) {
			entriesByName.put(k, e);
		}
	}

	public static int countEntries() {
		return entries.size();
	}

	/**
	 * Null and empty keys return null. Otherwise a direct case-insensitive match wins, then the
	 * alias fallback is tried.
	 */
	public static LayerName find(String key) {
		if (key == null) {
			return null;
		} else if (key.isEmpty()) {
			return null;
		} else {
			LayerName direct = entriesByName.get(key);
			if (direct == null) {
				direct = lookupFallback(key);
			}
			return direct;
		}
	}

	/**
	 * Tries the key as given and then in a normalized form: lowercase with ':' turned into '.', so
	 * "Foo:Bar" becomes "foo.bar". Each form is checked first in the name map, then in the alias
	 * map.
	 */
	private static LayerName lookupFallback(String key) {
		buildAliases();
		LayerName exact = entriesByName.get(key);
		if (exact != null) {
			return exact;
		} else {
			exact = entriesByAlias.get(key.toLowerCase());
			if (exact != null) {
				return exact;
			} else {
				String normalized = key.toLowerCase().replace(':', '.');
				LayerName normalizedExact = entriesByName.get(normalized);
				if (normalizedExact != null) return normalizedExact;
				return entriesByAlias.get(normalized.toLowerCase());
			}
		}
	}

	/**
	 * Runs only once. It maps a prefixed short name and a language-prefixed base name to each
	 * entry, with later entries overwriting shared aliases. It then adds fixed aliases that point
	 * at entries looked up by name.
	 */
	private static void buildAliases() {
		if (entriesByAlias != null) return;
		entriesByAlias = new HashMap<>();

		String language = Labels.getLanguage();
		for (LayerName e : entries) {
			String shortName = e.getShortName().toLowerCase();
			String aliasShort = CatalogRegistry.lookupStrings[18] + shortName;
			entriesByAlias.put(aliasShort, e);

			String base = e.getBase().toLowerCase();
			String aliasBase = language + "" + base;
			entriesByAlias.put(aliasBase, e);
		}

		addAlias(CatalogRegistry.lookupStrings[32], "");
		addAlias(CatalogRegistry.lookupStrings[34], "");
		addAlias(CatalogRegistry.lookupStrings[19], "");
		addAlias(CatalogRegistry.lookupStrings[22], "");
		addAlias(CatalogRegistry.lookupStrings[4], "");
		addAlias(CatalogRegistry.lookupStrings[21], "");
		addAlias(CatalogRegistry.lookupStrings[33], CatalogRegistry.lookupStrings[0]);
		addAlias(CatalogRegistry.lookupStrings[1], "");
		addAlias(CatalogRegistry.lookupStrings[16], "");
		addAlias(CatalogRegistry.lookupStrings[30], "");
		addAlias(CatalogRegistry.lookupStrings[23], "");
	}

	private static void addAlias(String key, String targetName) {
		LayerName target = entriesByName.get(targetName);
		// Aliases whose target name is not registered are left out.
		if (target != null) entriesByAlias.put(key, target);
	}

	/**
	 * Returns the live list itself, so changes made by callers alter the registry.
	 */
	public static List<LayerName> getEntries() {
		return entries;
	}

	public static List<LayerName> getCatalog() {
		return getEntries();
	}

	/**
	 * Does not set the entry's index; the caller must pass the matching position.
	 */
	public static void addEntry(LayerName e) {
		indexEntry(e);
		entries.add(e);
	}

	public static boolean isFirstEntry(LayerName e) {
		return e == getFirstEntry();
	}

	public static LayerName getFirstEntry() {
		// A null result is not cached, so the lookup repeats until an entry exists.
		if (firstEntry == null) {
			firstEntry = entriesByName.get("");
		}
		return firstEntry;
	}

	public static LayerName getSecondEntry() {
		if (secondEntry == null) {
			secondEntry = entriesByName.get("");
		}
		return secondEntry;
	}

	public static LayerName getThirdEntry() {
		if (thirdEntry == null) {
			thirdEntry = entriesByName.get("");
		}
		return thirdEntry;
	}

	public static LayerName getFourthEntry() {
		if (fourthEntry == null) {
			fourthEntry = entriesByName.get("");
		}
		return fourthEntry;
	}

	public static LayerName getFifthEntry() {
		if (fifthEntry == null) {
			fifthEntry = entriesByName.get("");
		}
		return fifthEntry;
	}

	public static LayerName getSixthEntry() {
		if (sixthEntry == null) {
			sixthEntry = entriesByName.get(lookupStrings[17]);
		}
		return sixthEntry;
	}

	private static List<String> readSourceNames() {
		String raw = Messages.getSourceNames();
		// Null means no reordering is done in loadAll.
		if (raw == null || raw.isEmpty()) {
			return null;
		}
		return TextSplitter.splitWords(raw);
	}

	public static void loadEntries(Node root) {
		int[] intCache = LayerName.getIntCache();
		// Loading is refused, with an error logged, whenever the security model already reports
		// nodes.
		int firstEntry = Session.getSecurityModel().nodeCount();
		if (firstEntry > 0) {
			ReportLog.logWithMenuUpdate(LogLevel.ERROR, lookupStrings[15]);
			return;
		} else {
			String layerTag = lookupStrings[14];
			for (Node n : root.getChildElementsByName(layerTag)) {
				loadOne(n);
				if (intCache == null) break;
			}
		}
	}

	private static void loadOne(Node node) {
		int[] intCache = LayerName.getIntCache();
		String payload;
		// When the node has the data child, the payload is the markup of another named element of
		// the node. Otherwise it is the node's own markup.
		Node dataChild = node.findElementByName(lookupStrings[2]);
		if (dataChild != null) {
			Node inner = node.findElementByName(lookupStrings[10]);
			payload = inner.outerHtml();
			if (intCache == null) payload = node.outerHtml();
		} else {
			payload = node.outerHtml();
		}

		String base = node.getAttr(CatalogRegistry.lookupStrings[8], null);
		if (base == null) {
			ReportLog.logWithMenuUpdate(LogLevel.ERROR, CatalogRegistry.lookupStrings[13]);
		} else if (find(base) != null) {
			ReportLog.logWithMenuUpdate(LogLevel.ERROR, CatalogRegistry.lookupStrings[12] + Messages.format(CatalogRegistry.lookupStrings[25], base));
		} else {
			// countEntries gives the position addEntry appends at, so the index and the list
			// position agree.
			LayerName entry = new LayerName(base, payload, countEntries());
			addEntry(entry);
		}
	}
}
