/*
 * Parses a configuration file, finds a named root element and walks its children, branching on
 * each child's element name. Rule-set children are added to the callback's rules. Layer children
 * are expanded into resource targets, each filled with weighted rows by importLayer. File children
 * queue further files relative to the importing file. Name children add nodes or reset the
 * callback. Any other child is reported as an error. Layer weights are scores scaled by 100, with
 * -1 marking a layer that was not given.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LayerImporter {
	private final FileIndex callback;

	private static final String[] keys;

	static {
		String[] decoded = new String[18];
		java.util.Arrays.fill(decoded, "");
		// The second call starts writing at the count returned by the first, so both packed
		// sources fill one array in sequence.
		int count = decodeChunks("", 5, 69, decoded, 0);
		decodeChunks("", 3, 15, decoded, count);
		keys = decoded;
	}

	// Each chunk is XOR-masked; the character following a chunk gives the next chunk's length.
	private static int decodeChunks(String packed, int chunkLength, int key, String[] out, int count) {
		int offset = -1;
		while (true) {
			if (packed.length() == 0) return count;
			offset++;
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

	private static int decodeMask(int pos) {
		switch (pos % 7) {
			case 0:
				return 11;
			case 1:
				return 1;
			case 2:
				return 20;
			case 3:
				return 97;
			case 4:
				return 21;
			case 5:
				return 8;
			default:
				return 19;
		}
	}

	public LayerImporter(FileIndex callback) {
		this.callback = callback;
	}

	public void importFile(File file) {
		try {
			BlockNode parent = ConfigParser.loadAny(file).findElement(keys[1]);
			// A document without the expected root element is ignored without any report.
			if (parent == null) return;
			importDocument(file, parent);
		} catch (IOException e) {
			DialogReporter.reportError(keys[14], e);
		} catch (ParseException2 e) {
			DialogReporter.reportError(keys[16], e);
		} catch (Exception e) {
			DialogReporter.reportError(keys[16], e);
		}
	}

	public void importDocument(File file, Node root) {
		if (root == null) return;
		root.removeAttributes("");

		String fname = file.getName();
		root.removeAttributesExcept(fname, new String[] { keys[8], keys[3], keys[0], keys[11], keys[2] });

		for (Node child : root.getChildElements()) {
			if (child.nodeName().equalsIgnoreCase(keys[4])) {
				RuleSet ruleset = new RuleSet(child);
				callback.getRules().add(ruleset);
				continue;
			}

			if (child.nodeName().equalsIgnoreCase(keys[5])) {
				// A layer child whose boolean flag is set is skipped entirely.
				if (child.getBooleanAttrOr(keys[9], false)) continue;
				List<ResourceNode> targets = parseLayers(child.getAttr(""));
				// Every resolved target is filled from the same child element.
				for (ResourceNode target : targets) {
					importLayer(target, child);
				}
				continue;
			}

			if (child.nodeName().equalsIgnoreCase(keys[17])) {
				String rawPath = child.outerHtml();
				File rawfile = new File(rawPath);
				// A relative path is resolved against the directory of the importing file. If that
				// file has no parent, File treats the path as it would with the single-argument
				// constructor.
				if (!rawfile.isAbsolute()) rawfile = new File(file.getParent(), rawPath);
				callback.addFile(rawfile);
				continue;
			}

			if (child.nodeName().equalsIgnoreCase(keys[10])) {
				// With the attribute present, each listed name is added as a node. Without it, the
				// callback is reset.
				if (child.hasAttr("")) {
					String namstr = child.getAttr("");
					List<String> names = TextSplitter.splitWords(namstr);
					for (String name : names) {
						callback.addNode(Destinations.findResource(name));
					}
				} else {
					callback.reset();
				}
				continue;
			}

			NodeReporter.report(LogLevel.ERROR, child);
		}
	}

	public void importLayer(ResourceNode target, Node config) {
		// The target is removed before its rows are added.
		callback.removeNode(target);

		Iterator<Node> rows = config.getChildElementsByName(keys[7]).iterator();
		while (rows.hasNext()) {
			Node child = rows.next();

			double value = child.getDoubleAttr("", 0.0);
			String rangestr = child.getAttr("");
			Context filter = Context.parse(rangestr);

			List<Category> paths = parseCells(child.getAttr(""));
			for (Category path : paths) {
				boolean unmaterialized = child.getBooleanAttrOr(keys[15], false);

				// Each category gets a fresh weights array, so addWeighted calls for different
				// categories never share one.
				int[] layerWeights = new int[CatalogRegistry.countEntries()];
				Arrays.fill(layerWeights, -1);

				Iterator<Node> cells = child.getChildElementsByName(keys[12]).iterator();
				while (cells.hasNext()) {
					Node grandchild = cells.next();
					applyScore(layerWeights, grandchild);
				}

				callback.addWeighted(target, path, value, filter, layerWeights, unmaterialized);
			}
		}
	}

	public static void applyScore(int[] layerWeights, Node config) {
		// Both attributes must be present. Otherwise the weights array is left unchanged.
		if (!config.hasAttr("") || !config.hasAttr(keys[13])) return;

		String genstr = config.getAttr("");
		LayerName mod = Destinations.findLayer(genstr);
		if (mod == null) return;

		float score = config.getFloatAttr(keys[6], -1.0F);
		// A negative or missing score becomes -1. Otherwise it is scaled and rounded, so 0.456
		// gives 46. A later cell for the same layer overwrites an earlier one.
		layerWeights[mod.getIndex()] = (score < 0) ? -1 : Math.round(score * 100);
	}

	/**
	 * Splits the string into words, trims each one and keeps only names that resolve to a
	 * resource. Order and duplicates are kept.
	 */
	private List<ResourceNode> parseLayers(String genstr) {
		List<ResourceNode> output = new ArrayList<>();
		Iterator<String> cellsit = TextSplitter.splitWords(genstr).iterator();
		while (cellsit.hasNext()) {
			String namstr = cellsit.next().trim();
			if (namstr.length() == 0) continue;
			ResourceNode target = Destinations.findResource(namstr);
			if (target == null) continue;
			output.add(target);
		}
		return output;
	}

	/**
	 * Works like parseLayers but looks each word up in PathRegistry, dropping blank or unknown
	 * words.
	 */
	private List<Category> parseCells(String genstr) {
		List<Category> paths = new ArrayList<>();
		List<String> cells = TextSplitter.splitWords(genstr);
		for (String cellstr : cells) {
			cellstr = cellstr.trim();
			if (cellstr.length() == 0) continue;
			Category path = PathRegistry.lookup(cellstr);
			if (path == null) continue;
			paths.add(path);
		}
		return paths;
	}
}
