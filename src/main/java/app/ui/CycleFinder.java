/*
 * Enumerates the elementary cycles of a directed graph whose nodes are numbered 0 to n-1. For each
 * start index, SccFinder supplies the component holding the lowest node at or above it. A blocking
 * depth-first search from that component's first node then records every path that returns to it,
 * and the start index moves one past that node. The blocked set, block map and path stack are
 * shared by the recursive methods and are reset on each findCycles call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class CycleFinder {
    private final int nodeCount;
    private Map<Integer, List<Integer>> graph;
    private List<List<Integer>> cycles = null;
    private BitSet blocked = null;
    private Map<Integer, List<Integer>> blockMap = null;
    private Stack<Integer> path = null;

    CycleFinder(int n, Map<Integer, List<Integer>> graph) {
        nodeCount = n;
        this.graph = graph;
    }

    List<List<Integer>> findCycles() {
        cycles = new ArrayList<>();
        blocked = new BitSet();
        blockMap = new HashMap<>();
        path = new Stack<>();
        SccFinder scc = new SccFinder(nodeCount, graph);
        int s = 0;
        while (true) {
            GraphSlice gs = scc.findSmallestScc(s);
            if (gs != null) {
                Map<Integer, List<Integer>> adj = gs.getAdjacency();
                if (adj != null) {
                    adj = gs.getAdjacency();
                    s = gs.getStartIndex();
                    for (int i = 0; i < adj.size(); i++) {
                        if (adj.get(i) != null) {
                            if (adj.get(i).size() > 0) {
                                blocked.clear(i);
                                blockMap.put(i, new ArrayList<Integer>());
                            }
                        }
                    }
                    circuit(s, s, adj);
                    s++;
                    continue;
                }
            }
            break;
        }
        return cycles;
    }

    /**
     * Returns whether a cycle back to start was closed somewhere below v. Only then is v
     * unblocked. Otherwise v is listed under each successor in blockMap, so that unblocking the
     * successor later frees v too.
     */
    private boolean circuit(int v, int start, Map<Integer, List<Integer>> adj) {
        boolean found = false;
        path.add(v);
        blocked.set(v);
        for (int i = 0; i < adj.get(v).size(); i++) {
            int w = adj.get(v).get(i);
            // Reaching start closes a cycle, and the path is copied because it keeps changing as
            // the search goes on.
            if (w == start) {
                ArrayList<Integer> cycle = new ArrayList<>(path);
                cycles.add(cycle);
                found = true;
            } else if (!blocked.get(w)) {
                if (circuit(w, start, adj)) {
                    found = true;
                }
            }
        }
        if (found) {
            unblock(v);
        } else {
            for (int i = 0; i < adj.get(v).size(); i++) {
                int w = adj.get(v).get(i);
                if (blockMap.get(w) == null) {
                    blockMap.put(w, new ArrayList<Integer>());
                }
                if (!blockMap.get(w).contains(v)) {
                    blockMap.get(w).add(v);
                }
            }
        }
        // v is on the path only once, because it stays blocked while there, so removing its first
        // occurrence pops it.
        path.remove(Integer.valueOf(v));
        return found;
    }

    /**
     * Frees v and, through blockMap, each waiting node still blocked, emptying the waiting list as
     * it goes.
     */
    private void unblock(int v) {
        blocked.clear(v);
        List<Integer> waiting = blockMap.get(v);
        if (waiting == null) {
            return;
        }
        while (waiting.size() > 0) {
            int w = waiting.remove(0);
            if (blocked.get(w)) {
                unblock(w);
            }
        }
    }
}
