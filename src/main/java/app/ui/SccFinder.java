/*
 * Finds strongly connected components of the graph, each time considering only nodes numbered at
 * or above a start index s. findSmallestScc copies the edges among those nodes into subgraph. It
 * then runs a recursive index and low-link search that keeps components of two or more nodes, and
 * returns a GraphSlice for the component holding the lowest node number, or null when none
 * remains. All search fields are reset on each call, except counter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class SccFinder {
    private final int nodeCount;
    private Map<Integer, List<Integer>> graph;
    private Map<Integer, List<Integer>> subgraph = null;
    private BitSet visited = null;
    private Stack<Integer> sccStack = null;
    private int[] lowLink = null;
    private int[] index = null;
    private int counter = 0;
    private List<List<Integer>> components = null;
    private static final String TAG;

    static {
        // TAG is built once by XOR-ing each source character with the key combined with a value
        // that repeats every seven positions.
        String raw = "";
        int key = 55;
        int length = raw.length();
        int pos = 0;
        char[] buf = new char[length];
        do {
            if (length > pos) {
                char c = raw.charAt(pos);
                int k;
                switch (pos % 7) {
                    case 0: k = 18; break;
                    case 1: k = 99; break;
                    case 2: k = 117; break;
                    case 3: k = 31; break;
                    case 4: k = 87; break;
                    case 5: k = 16; break;
                    default: k = 100; break;
                }
                buf[pos] = (char) (c ^ (key ^ k));
                ++pos;
                continue;
            }
            break;
        } while (key != 0);
        TAG = new String(buf).intern();
    }

    SccFinder(int n, Map<Integer, List<Integer>> graph) {
        nodeCount = n;
        this.graph = graph;
    }

    GraphSlice findSmallestScc(int s) {
        visited = new BitSet();
        lowLink = new int[nodeCount];
        index = new int[nodeCount];
        sccStack = new Stack<>();
        components = new ArrayList<>();
        buildSubgraph(s);
        // Returns or recurses after the first search tree that yields a component, so later start
        // nodes are searched only while earlier trees produce no component of two or more nodes.
        for (int i = s; i < nodeCount; i++) {
            if (!visited.get(i)) {
                strongConnect(i);
                List<Integer> component = smallestComponent();
                // When the lowest component holds neither s nor s+1, the whole search is redone
                // from s+1 and every field is rebuilt.
                if (component != null && !component.contains(s) && !component.contains(s + 1)) {
                    return findSmallestScc(s + 1);
                }
                Map<Integer, List<Integer>> adj = buildAdjacency(component);
                if (adj != null) {
                    // j scans node numbers upward, so the slice starts at the component's lowest
                    // node. In a component of two or more nodes, each node has an edge inside it,
                    // so a non-empty entry is always found.
                    for (int j = 0; j < nodeCount; j++) {
                        if (adj.get(j) != null) {
                            if (adj.get(j).size() > 0) {
                                GraphSlice gs = new GraphSlice(adj, j);
                                return gs;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps only edges whose two ends are both at or above s. A node left with no such edge gets
     * no entry, and strongConnect treats it as having no successors. An exception on one node's
     * list is reported with TAG, and the loop continues with the next node.
     */
    private void buildSubgraph(int s) {
        subgraph = new HashMap<>();
        for (int i = s; i < nodeCount; i++) {
            try {
                List<Integer> targets = graph.get(i);
                if (targets != null && !targets.isEmpty()) {
                    List<Integer> sl = new ArrayList<>();
                    for (Integer v : targets) {
                        if (v >= s) {
                            sl.add(v);
                        }
                    }
                    if (sl.size() > 0) {
                        subgraph.put(i, new ArrayList<>());
                        for (Integer v : sl) {
                            subgraph.get(i).add(v);
                        }
                    }
                }
            } catch (Exception ex) {
                DialogReporter.reportError(TAG, (Throwable) ex);
            }
        }
    }

    /**
     * Returns the component that holds the lowest node number, or null when there are none.
     * Example: for [5,3] and [7,4], 5 and then 3 lower the minimum, and 7 and 4 do not, so [5,3]
     * is returned.
     */
    private List<Integer> smallestComponent() {
        List<Integer> r = null;
        int smallest = nodeCount;
        for (List<Integer> cl : components) {
            List<Integer> scl = cl;
            for (int i = 0; i < scl.size(); i++) {
                Integer v = cl.get(i);
                if (v < smallest) {
                    smallest = v;
                    r = scl;
                }
            }
        }
        return r;
    }

    /**
     * Gives each member of scc a list of its successors that are also members. A null scc gives
     * null, so findSmallestScc moves on to the next start node.
     */
    private Map<Integer, List<Integer>> buildAdjacency(List<Integer> scc) {
        Map<Integer, List<Integer>> r = null;
        if (scc != null) {
            r = new HashMap<>();
            for (int i = 0; i < scc.size(); i++) {
                int v = scc.get(i);
                r.put(v, new ArrayList<>());
                for (int j = 0; j < subgraph.get(v).size(); j++) {
                    int w = subgraph.get(v).get(j);
                    boolean inScc = scc.contains(w);
                    if (inScc) {
                        r.get(v).add(w);
                    }
                }
            }
        }
        return r;
    }

    private void strongConnect(int nodeIdx) {
        counter++;
        lowLink[nodeIdx] = counter;
        index[nodeIdx] = counter;
        visited.set(nodeIdx);
        sccStack.add(nodeIdx);
        List<Integer> adj = subgraph.get(nodeIdx);
        if (adj != null) {
            for (Integer target : adj) {
                boolean vn = visited.get(target);
                if (!vn) {
                    strongConnect(target);
                    lowLink[nodeIdx] = Math.min(lowLink[nodeIdx],
                            lowLink[target]);
                } else if (index[target] < index[nodeIdx]) {
                    if (sccStack.contains(target)) {
                        lowLink[nodeIdx] = Math.min(lowLink[nodeIdx],
                                index[target]);
                    }
                }
            }
        }
        // nodeIdx is a component root when no successor reached an earlier node still on the
        // stack. The stack entries above it, down to and including it, form its component.
        if (lowLink[nodeIdx] == index[nodeIdx]) {
            if (sccStack.size() > 0) {
                List<Integer> component = new ArrayList<>();
                while (true) {
                    int wItem = sccStack.get(sccStack.size() - 1);
                    sccStack.remove(sccStack.size() - 1);
                    component.add(wItem);
                    if (index[wItem] <= index[nodeIdx]) {
                        break;
                    }
                }
                // single nodes are not kept as components
                if (component.size() > 1) {
                    components.add(component);
                }
            }
        }
    }
}
