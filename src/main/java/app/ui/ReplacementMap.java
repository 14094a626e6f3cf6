/*
 * Holds a map from nodes to their replacements, filled through addReplacement's checks. The copy
 * constructor shares project and options but copies the entries into its own map, so later
 * additions to either map leave the other unchanged.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * ReplacementMap - simple map from nodes to the nodes that replace them.
 */
public class ReplacementMap {

	private final Category3 project;
	private final Page options;

	private final Map<TreeNode3, TreeNode3> replacements = new HashMap<TreeNode3, TreeNode3>();
	private static final String MESSAGE;

	// Decodes the XOR-encoded log text.
	static {
		final int[] mask = { 127, 123, 55, 106, 121, 109, 114 };
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (20 ^ mask[i % 7]));
		}
		MESSAGE = new String(chars).intern();
	}

	ReplacementMap(Category3 project, Page options) {
		this.project = project;
		this.options = options;
	}

	ReplacementMap(ReplacementMap other) {
		this.project = other.project;
		this.options = other.options;
		this.replacements.putAll(other.replacements);
	}

	public void addReplacement(TreeNode3 key, TreeNode3 value, Project prj) {
		if ((key == null) || (value == null))
			return;

		// Locked nodes are only logged; the pair is still stored.
		if (key.isLocked() || value.isLocked()) {
			DebugLog.logLine(MESSAGE);
		}

		// Skipped when the value's referenced node can be expanded in the given project.
		if (TreeItem4.canExpand(value.getReferenced(), prj))
			return;

		// A later call with the same key overwrites the earlier replacement.
		replacements.put(key, value);
	}

	public TreeNode3 getReplacement(TreeNode3 key) {
		return replacements.get(key);
	}

	public Map<TreeNode3, TreeNode3> getReplacements() {
		// Returns the live map, not a copy.
		return replacements;
	}
}
