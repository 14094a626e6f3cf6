/*
 * Pairs a path pattern with a filter; JsonParser2 uses the first rule whose pattern matches to
 * decide whether a nested node is kept.
 */
package app.ui;

public class ParseRule {
    private final PathPattern pattern;
    private final NodeFilter2 action;

    public ParseRule(PathPattern pattern, NodeFilter2 action) {
        this.pattern = pattern;
        this.action = action;
    }
    public PathPattern getPattern() {
        return pattern;
    }
    public NodeFilter2 getAction() {
        return action;
    }
}
