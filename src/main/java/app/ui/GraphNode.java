/*
 * Graph node that keeps its owning graph, a mutable name and a set of linked nodes, with duplicate
 * links collapsing in the HashSet.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

class GraphNode {
	private final Set<GraphNode> edges;
	String name;
	final Graph graph;

	GraphNode(Graph graph, String name) {
		this.graph = graph;
		this.edges = new HashSet<GraphNode>();
		this.name = name;
	}

	void link(GraphNode g) {
		edges.add(g);
	}
}
