/*
 * Carries one search slice from SccFinder to CycleFinder: the adjacency of a single component and
 * the node where the cycle search starts.
 */
package app.ui;

import java.util.List;
import java.util.Map;

class GraphSlice {
    private Map<Integer, List<Integer>> adjacency;
    private int startIndex;

    GraphSlice(Map<Integer, List<Integer>> adjacency, int startIndex) {
        this.adjacency = adjacency;
        this.startIndex = startIndex;
    }

    Map<Integer, List<Integer>> getAdjacency() {
        return adjacency;
    }
    int getStartIndex() {
        return startIndex;
    }
}
