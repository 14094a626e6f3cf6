/*
 * Builds a pruned copy of a ModelNode hierarchy that keeps only the paths leading to matching
 * leaves. A leaf matches when it is in the subjects list and passes one of two tests chosen by
 * build: a link check in the project's report service, or matchesFilters. An inner node is kept
 * only if at least one child subtree survives. A subtree with no match comes back as null rather
 * than as an empty tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchTree {

    private final ModelNode node;
    private final List<MatchTree> children;

    static MatchTree build(ModelNode node, List<ModelNode> subjects, List<LayerName> types, boolean aspects) {
        // With aspects set, leaves get the report-service link check; otherwise they get the
        // layer-type and config filters.
        if(aspects)
            return buildNodes(node, subjects);
        else
            return buildWithFilters(node, subjects, types);
    }

    private static MatchTree buildNodes(ModelNode node, List<ModelNode> subjects) {
        int[] guard = Guard.flags();
        List<ModelNode> childNodes = node.getChildren();
        // A node with a null or empty child list is a leaf. Subjects that have children are never
        // checked themselves.
        if(childNodes == null || childNodes.size() == 0)
            if(subjects.contains(node))
                return node.context.getReportService().isLinkedTo(node) ? new MatchTree(node) : null;
            else
                return null;
        List<MatchTree> matches = new ArrayList<>();
        for(ModelNode child : childNodes) {
            MatchTree match = buildNodes(child, subjects);
            if(guard != null)
                return match;
            if(match != null)
                matches.add(match);
            if(guard != null)
                break;
        }
        // Null child results were skipped, so an inner node with no surviving child is pruned by
        // returning null.
        if(matches.size() <= 0)
            return null;
        else
            return new MatchTree(node, matches);
    }

    private static MatchTree buildWithFilters(ModelNode node, List<ModelNode> subjects, List<LayerName> types) {
        int[] guard = Guard.flags();
        List<ModelNode> childNodes = node.getChildren();
        if(childNodes == null || childNodes.size() == 0)
            if(subjects.contains(node))
                return matchesFilters(node, types) ? new MatchTree(node) : null;
            else
                return null;
        List<MatchTree> matches = new ArrayList<>();
        for(ModelNode child : childNodes) {
            MatchTree match = buildWithFilters(child, subjects, types);
            if(guard != null)
                return match;
            if(match != null)
                matches.add(match);
            if(guard != null)
                break;
        }
        if(matches.size() <= 0)
            return null;
        else
            return new MatchTree(node, matches);
    }

    private static boolean matchesFilters(ModelNode node, List<LayerName> types) {
        int[] guard = Guard.flags();
        Project context = node.context;
        // The standard edition decides only from the link value for the first session config, so a
        // positive value there matches whatever the types are.
        if(EditionInfo.isStandardEdition()) {
            // The standard edition only looks at the first configured filter
            Iterator<Context> it = context.getSessionStore().getConfigs().iterator();
            if(it.hasNext())
                return Effect.isPositive(node.getLinkValue(it.next()));
            if(guard == null)
                return false;
        }
        // Otherwise a node matches if any layer type gives it a positive style; an empty types
        // list yields false.
        for(LayerName type : types) {
            boolean flag = Effect.isPositive(node.getStyle(type));
            if(guard != null)
                return flag;
            if(flag)
                return true;
            if(guard != null)
                break;
        }
        return false;
    }

    private MatchTree(ModelNode node) {
        this.node = node;
        this.children = new ArrayList<>(0);
    }

    private MatchTree(ModelNode node, List<MatchTree> children) {
        this.node = node;
        // The given list is stored as is, so later changes to it show through getChildren.
        this.children = children;
    }

    public ModelNode getNode() {
        return node;
    }

    public List<MatchTree> getChildren() {
        return children;
    }

}
