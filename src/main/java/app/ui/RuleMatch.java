/*
 * For one Category5 source, collects the MatchTree of each of its root nodes that has a match and
 * pairs them with that source. create returns null when the source has no nodes or none of them
 * match.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RuleMatch {

    private final Category5 source;
    private final List<MatchTree> matches;

    public static RuleMatch create(boolean aspects, Category5 source, List<ModelNode> subjects, List<LayerName> types) {
        int[] guard = Guard.flags();
        List<ModelNode> nodes = source.getNodes();
        if(nodes == null || nodes.size() == 0)
            return null;
        List<MatchTree> matches = new ArrayList<>();
        for(ModelNode node : nodes) {
            // aspects picks the report-link test instead of the layer-type filters for every root.
            MatchTree match = MatchTree.build(node, subjects, types, aspects);
            if(guard != null)
                return null;
            if(match != null)
                matches.add(match);
            if(guard != null)
                break;
        }
        return matches.size() > 0 ? new RuleMatch(source, matches) : null;
    }

    private RuleMatch(Category5 source, List<MatchTree> matches) {
        this.source = source;
        this.matches = matches;
    }

    Category5 getSource() {
        return source;
    }

    public List<MatchTree> getMatches() {
        return matches;
    }

}
