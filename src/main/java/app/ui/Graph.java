/*
 * Builds a directed graph of named nodes: addEdge creates either endpoint on first use and stores
 * the source node in the target node's edge set.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class Graph {
	private Map<String, GraphNode> nodes = new HashMap<String, GraphNode>();

	void addEdge(String from, String to) {
		GraphNode n1 = nodes.get(from);
		if (n1 == null) {
			n1 = new GraphNode(this, from);
			nodes.put(from, n1);
		}
		GraphNode n2 = nodes.get(to);
		if (n2 == null) {
			n2 = new GraphNode(this, to);
			nodes.put(to, n2);
		}
		n2.link(n1);
	}
}
