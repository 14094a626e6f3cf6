package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The impact ratings worked out for the entries of one document model in one group. */
public class Formatter {

	private final DocumentModel model;
	private final Category3 group;
	/**
	 * A node mapped to null was worked out without a rating; an absent node is not worked out yet.
	 * excludes tells the two apart.
	 */
	private final Map<TreeNode3, ItemRating> ratings = new HashMap<>();
	private TreeNode3 target;
	private NodeSet captured;

	public Formatter(DocumentModel model, Category3 group) {
		this.model = model;
		this.group = group;
	}

	public void store(TreeNode3 node, ItemRating rating) {
		ratings.put(node, rating);
	}

	public ItemRating findRating(TreeItem5 item) {
		// Finds a rating only when the item equals a stored TreeNode3 key.
		return ratings.get(item);
	}

	public ItemRating lookupItem(Item2 item) {
		for (Map.Entry<TreeNode3, ItemRating> entry : ratings.entrySet()) {
			// Linear search by identity of the condition. When several nodes share one condition,
			// HashMap order decides which rating comes back.
			if (entry.getKey().getCondition() == item) {
				return entry.getValue();
			}
		}
		return null;
	}

	/** an entry worked out without a rating takes no part */
	public boolean excludes(TreeNode3 node) {
		return ratings.containsKey(node) && ratings.get(node) == null;
	}

	public TreeNode3 getTarget() {
		return target;
	}

	public void capture(NodeSet nodes) {
		captured = nodes;
	}
}
