/*
 * Keeps the configured columns whose kind equals the given node, then folds their per-layout
 * values for a requested role set and parent. aggregate merges ColorRange values through
 * ColorRange.max starting from UNKNOWN; sumValues adds numeric values into a Measure2 for the
 * node's project.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Combines the values of the columns that belong to a single node.
 */
public class ValueAggregator {

	private final ArrayList<Node2> columns;
	private final Project project;
	private final ModelNode node;

	public ValueAggregator(ModelNode node, Flags3 config) {
		this.node = node;
		this.project = node.context;
		columns = new ArrayList<>();

		for(Node2 column: config.getAllColumns()) {
			// The node is dereferenced above and so is never null, which means a column with a
			// null kind never matches.
			if(Objects.equals(column.getKind(), node)) {
				columns.add(column);
			}
		}
	}

	/**
	 * Combines the counts of the matching columns for the given layout.
	 */
	public ColorRange aggregate(Page layout, Collection<Category> roles, LayerName parent) {
		ColorRange result = ColorRange.UNKNOWN;

		for(Node2 column : columns) {

			// Objects.equals lets a null parent match only columns whose parent is also null.
			if(!roles.contains(column.getRole()) || !Objects.equals(column.getParent(), parent))
				continue;

			ColorRange current = column.layoutFor(layout);

			result = ColorRange.max(result, current);
		}

		return result;
	}

	public Measure2 sumValues(Page layout, Collection<Category> roles, LayerName parent) {
		// With no matching columns the result stays 0 and is still wrapped as a Measure2.
		double result = 0;

		for(Node2 column : columns) {

			if(!roles.contains(column.getRole()) || !Objects.equals(column.getParent(), parent))
				continue;

			result += column.viewFor(layout).getValue();
		}

		return Measure2.fromValue(project, result);
	}
}
