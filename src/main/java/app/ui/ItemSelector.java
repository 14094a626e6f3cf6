package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Selects visible items from nodes.
 */
class ItemSelector {

	private final Project context;
	private Collection<Binding2> items;
	private final FilterSpec policy;

	/**
	 * Creates an instance.
	 * 
	 * @param context  the main context
	 * @param items  the initial nodes to select from
	 * @param policy  the filter policy
	 */
	ItemSelector(Project context, Collection<Binding2> items, FilterSpec policy) {
		this.context = context;
		this.items = items;
		this.policy = policy;
	}
	
	/**
	 * Returns the selected nodes.
	 * 
	 * @return  the selected nodes
	 */
	Collection<Binding2> getItems() {
		return items;
	}
	
	/**
	 * Removes the specified nodes from selection.
	 * 
	 * @param items  the nodes to remove
	 * @return  the selected nodes
	 */
	Collection<Binding2> removeItems(Collection<Binding2> items) {
		this.items.removeAll(items);
		return this.items;
	}
	
	/**
	 * Selects visible nodes.
	 * 
	 * @param dimension  the dimension to report
	 * @param nodes  the array to store the selected nodes
	 * @return  the number of nodes selected
	 */
	int selectCandidates(Page dimension, Binding2[] nodes) {
		int size = 0;
		for (Binding2 node : items) {
			if (node.getItem().isChecked()) {
				continue;
			}
			if (node.getKey().isChecked()) {
				continue;
			}
			if (!context.isColumnAllowed(node.getColumn())) {
				continue;
			}
			LayerName entry = node.getSlot();
			if (!context.isLayerAllowed(entry)) {
				continue;
			}
			if (!policy.matches(node)) {
				continue;
			}
			nodes[size++] = node;
		}
		if (!policy.isRangeEnabled()) {
			return size;
		}
		double maxScore = 0.0;
		double minScore = Double.MAX_VALUE;
		double maxRank = 0.0;
		double minRank = Double.MAX_VALUE;
		for (int i = 0; i < size; i++) {
			Binding2 node = nodes[i];
			double score = node.openSetting(dimension)
					.getValue();
			double rank = node.createHandle(dimension)
					.getIndex();
			maxScore = Math.max(maxScore, score);
			minScore = Math.min(minScore, score);
			maxRank = Math.max(maxRank, rank);
			minRank = Math.min(minRank, rank);
		}
		double scoreBound = minScore + (maxScore - minScore) * (1.0 - policy.getLowerFraction());
		double rankBound = minRank + (maxRank - minRank) * (1.0 - policy.getUpperFraction());
		List<Binding2> extraNodes = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			Binding2 node = nodes[i];
			double score = node.openSetting(dimension)
					.getValue();
			double rank = node.createHandle(dimension)
					.getIndex();
			if (score > scoreBound || rank > rankBound) {
				extraNodes.add(node);
			}
		}
		int count = 0;
		for (Binding2 extraNode : extraNodes) {
			nodes[count++] = extraNode;
		}
		return count;
	}

}
