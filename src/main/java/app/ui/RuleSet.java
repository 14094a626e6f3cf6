/*
 * Builds optional sets of allowed resource nodes and edge categories from a configuration element,
 * then answers whether a node and category pair passes. The constructor matches child elements by
 * name and passes each match to readNodes or readEdges. Those methods split the element's outer
 * HTML into words and keep only names that Lookup resolves. accepts requires both checks to pass,
 * and each check climbs parent links so that an ancestor in a set also admits its descendants.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

/**
 * A set of accept rules read from a configuration element: restricts which nodes and which edge categories are
 * accepted.
 */
class RuleSet {

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		char segmentLength = '\b';
		int offset = -1;
		while (true) {
			if (packed.length() == 0) break;
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 18;
					break;
				case 4:
					key = 27;
					break;
				case 5:
					key = 94;
					break;
				default:
					key = 21;
					break;
				}
				chars[index] = (char) (chars[index] ^ (107 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset >= packed.length()) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	/**
	 * Stays null until a matching child element is read, and null means no restriction; a set that
	 * was read but holds no resolved names rejects every node.
	 */
	private Collection<ResourceNode> allowedNodes;
	private Collection<Category> allowedEdges;

	RuleSet(Node subRoot) {
		int flag = Flags.flagC();
		for (Node child : subRoot.getChildElements()) {
			if (child.nodeName().equalsIgnoreCase(strings[0])) {
				readNodes(child);
				if (flag != 0) {
					continue;
				}
			}
			if (child.nodeName().equalsIgnoreCase(strings[1])) {
				readEdges(child);
			}
			if (flag == 0) {
				break;
			}
		}
	}

	private void readNodes(Node root) {
		int flag = Flags.flagB();
		if (allowedNodes == null) {
			allowedNodes = new HashSet<ResourceNode>();
		}
		// Words that Lookup cannot resolve are dropped silently, so if none resolve, the set stays
		// empty and nodeAllowed rejects everything.
		for (String name : TextSplitter.splitWords(root.outerHtml())) {
			ResourceNode node = Lookup.nodeByName(name);
			if (node != null) {
				allowedNodes.add(node);
			}
			if (flag != 0) {
				break;
			}
		}
	}

	private void readEdges(Node root) {
		int flag = Flags.flagB();
		if (allowedEdges == null) {
			allowedEdges = new HashSet<Category>();
		}
		for (String heading : TextSplitter.splitWords(root.outerHtml())) {
			Category category = Lookup.categoryByName(heading);
			if (category != null) {
				allowedEdges.add(category);
			}
			if (flag != 0) {
				break;
			}
		}
	}

	boolean accepts(ResourceNode left, Category right) {
		// Nulls are refused before the set checks, so even a rule with no restrictions rejects a
		// null node or category.
		if (left == null || right == null) {
			return false;
		}
		return nodeAllowed(left) && edgeAllowed(right);
	}

	/** Allow a target node that is in the set, or has one of its ancestors in the set. */
	private boolean nodeAllowed(ResourceNode node) {
		int flag = Flags.flagC();
		if (allowedNodes == null) {
			return true;
		}
		if (allowedNodes.isEmpty()) {
			return false;
		}
		// Example: if allowedNodes holds a node P, then a child C of P passes because the walk
		// moves from C up to P; once getParent returns null, the walk ends with false.
		while (node != null) {
			boolean contains = allowedNodes.contains(node);
			if (flag == 0) {
				return contains;
			}
			if (contains) {
				return true;
			}
			node = node.getParent();
		}
		return false;
	}

	/** Allow an edge label that is in the set, or has one of its ancestors in the set. */
	private boolean edgeAllowed(Category cat) {
		int flag = Flags.flagB();
		if (allowedEdges == null) {
			return true;
		}
		// As with nodes, empty differs from null: an edges element with no resolvable category
		// blocks every category.
		if (allowedEdges.isEmpty()) {
			return false;
		}
		while (cat != null) {
			boolean contains = allowedEdges.contains(cat);
			if (flag != 0) {
				return contains;
			}
			if (contains) {
				return true;
			}
			cat = cat.getParent();
		}
		return false;
	}
}
