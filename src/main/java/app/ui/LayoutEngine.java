/*
 * Keeps one CellStyle per node of a project's layout view, plus a flag saying whether the boxes
 * are arranged. prepare aligns the styles with the current node set: it drops styles of vanished
 * nodes, adds fresh ones for new nodes and clears the flag.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Keeps the box of each node of a project's layout view and whether the boxes have been arranged. */
class LayoutEngine {

    private final Project project;
    private final Map<ModelNode, CellStyle> styles = new HashMap<>();
    private boolean arranged;

    LayoutEngine(Project project) {
        this.project = project;
    }

    void prepare(Set<ModelNode> nodes) {
        // Mutual containment means the sets are equal, and then nothing changes, arranged
        // included.
        if (!styles.keySet().containsAll(nodes) || !nodes.containsAll(styles.keySet())) {
            styles.keySet().retainAll(nodes);
            for (ModelNode node : nodes) {
                styles.computeIfAbsent(node, n -> new CellStyle());
            }
            arranged = false;
        }
    }

    CellStyle getStyle(ModelNode node) {
        return styles.computeIfAbsent(node, n -> new CellStyle());
    }

    boolean isArranged() {
        return arranged;
    }

    void markArranged() {
        arranged = true;
    }
}
