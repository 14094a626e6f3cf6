/*
 * Computes link statistics for the nodes of a project's page manager. The constructor checks each
 * ordered pair of nodes for a link. For each link found, the first node is pushed as an origin
 * onto the second node and down its non-custom child links, and the second node is pushed onto the
 * first node and up its non-custom parent links. Direct link counts are tallied per node, and
 * classify turns them into a LABELS entry.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Walker {
    /**
     * Per node, index 0 holds origins pushed down through child links, and index 1 holds nodes
     * pushed up through parent links.
     */
    private final Map<ModelNode, Set<ModelNode>[]> dependencies;
    /**
     * Per node, index 0 counts links where it is the second end, and index 1 counts links where it
     * is the first end.
     */
    private final Map<ModelNode, int[]> counts;
    private static final String[] LABELS;

    static {
        // Fills five label slots by reading the input in chunks, XOR-ing each character with the
        // key and a value that cycles every seven positions. After each chunk, the next chunk's
        // length is read from the character that follows it, and a second input with its own chunk
        // size and key is then read once.
        String[] g = new String[5];
        java.util.Arrays.fill(g, "");
        int ptr = 0;
        String input = "";
        int inputLength = input.length();
        int chunkSize = 3;
        int key = 45;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            if (inputLength == 0) break;
            index++;
            if (inputLength == 0) break;
            char[] c = input.substring(index, index + chunkSize).toCharArray();
            for (int i2 = 0; i2 < c.length; i2++) {
                int k;
                switch (i2 % 7) {
                    case 0: k = 63; break;
                    case 1: k = 66; break;
                    case 2: k = 40; break;
                    case 3: k = 16; break;
                    case 4: k = 77; break;
                    case 5: k = 82; break;
                    default: k = 100; break;
                }
                c[i2] = (char) (c[i2] ^ (key ^ k));
            }
            g[ptr++] = new String(c).intern();
            if ((index += chunkSize) < inputLength) {
                chunkSize = input.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            input = "";
            inputLength = input.length();
            chunkSize = 6;
            key = 112;
            index = -1;
            lastPart = true;
        }
        LABELS = g;
    }

    Walker(Project context) {
        dependencies = new HashMap<>();
        counts = new HashMap<>();
        List<ModelNode> nodes = context.getPageManager().getNodes();
        for (ModelNode first : nodes) {
            for (ModelNode second : nodes) {
                Annotation link = first.getLinkBetween(second);
                if (link != null) {
                    record(link);
                }
            }
        }
    }

    public int fanOut(ModelNode node) {
        Set<ModelNode>[] sets = dependencies.get(node);
        return sets == null ? 0 : sets[0].size();
    }

    public int fanIn(ModelNode node) {
        Set<ModelNode>[] sets = dependencies.get(node);
        return sets == null ? 0 : sets[1].size();
    }

    public Set<ModelNode> dependenciesOf(ModelNode node) {
        Set<ModelNode>[] sets = dependencies.get(node);
        // Returns the stored set itself, so changes made through it alter later fanOut results. An
        // unknown node gets the immutable empty set.
        return sets == null ? Collections.emptySet() : sets[0];
    }

    public Set<ModelNode> dependentsOf(ModelNode node) {
        Set<ModelNode>[] sets = dependencies.get(node);
        return sets == null ? Collections.emptySet() : sets[1];
    }

    private void record(Annotation p) {
        ModelNode src = p.getFirst();
        ModelNode dst = p.getSecond();
        propagateDependency(dst, src);
        propagateDependent(src, dst);
        int[] srcCounts = counts.computeIfAbsent(src, k -> new int[2]);
        int[] dstCounts = counts.computeIfAbsent(dst, k -> new int[2]);
        srcCounts[1]++;
        dstCounts[0]++;
    }

    private void propagateDependency(ModelNode node, ModelNode origin) {
        Set<ModelNode>[] sets = setsFor(node);
        // Recursion stops when origin is already present, which ends cycles in the child links. A
        // node that already held origin has passed it to its non-custom children already.
        if (sets[0].add(origin)) {
            for (ModelNode child : node.getChildLinks().keySet()) {
                if (!child.isCustom()) {
                    propagateDependency(child, origin);
                }
            }
        }
    }

    private void propagateDependent(ModelNode node, ModelNode origin) {
        Set<ModelNode>[] sets = setsFor(node);
        if (sets[1].add(origin)) {
            for (ModelNode parent : node.getParentLinks().keySet()) {
                if (!parent.isCustom()) {
                    propagateDependent(parent, origin);
                }
            }
        }
    }

    private Set<ModelNode>[] setsFor(ModelNode node) {
        Set<ModelNode>[] sets = dependencies.get(node);
        if (sets == null) {
            // Both sets are created together, so the getters may index either one without a null
            // check.
            sets = new Set[2];
            sets[0] = new HashSet<>();
            sets[1] = new HashSet<>();
            dependencies.put(node, sets);
        }
        return sets;
    }

    public int afferentCount(ModelNode node) {
        int[] s = counts.get(node);
        return s == null ? 0 : s[0];
    }

    public int efferentCount(ModelNode node) {
        int[] s = counts.get(node);
        return s == null ? 0 : s[1];
    }

    public int countEdges(ModelNode node) { return fanOut(node); }
    public int countRefs(ModelNode node) { return fanIn(node); }
    /**
     * These four names read the same data as the methods they call: countUnflaggedChildren returns
     * links where the node is the second end, and countLinks returns those where it is the first
     * end.
     */
    public int countUnflaggedChildren(ModelNode node) { return afferentCount(node); }
    public int countLinks(ModelNode node) { return efferentCount(node); }

    /** The node's direct links, both ways. */
    public int countChildren(ModelNode node) {
        return afferentCount(node) + efferentCount(node);
    }

    public String classify(ModelNode node) {
        int[] s = counts.get(node);
        if (s == null) {
            return "";
        }
        int aff = s[0];
        int eff = s[1];
        // Both thresholds are 5, because octal 0105 - 0100 is 69 - 64 and octal 0107 - 0102 is 71
        // - 66.
        int segregation = 0105 - 0100;
        int extension = 0107 - 0102;
        // The checks run in order, so zero links as second end gives LABELS[3] whatever eff is.
        // Example: aff 6 and eff 2 reach LABELS[4]; aff 2 and eff 5 reach LABELS[2]; aff 2 and eff
        // 3 fall through to the empty string.
        if (aff == 0) {
            return LABELS[3];
        } else if (eff == 0) {
            return LABELS[1];
        } else if (aff >= segregation && eff >= segregation) {
            return LABELS[0];
        } else if (aff >= segregation) {
            return LABELS[4];
        } else if (eff >= extension) {
            return LABELS[2];
        }
        return "";
    }
}
