/*
 * Matches when the segments equal the top of the path stack, so ("a","b") matches stack
 * [x,"a","b"].
 */
package app.ui;

import java.util.Stack;

public class PathPattern {
    private final String[] segments;

    public PathPattern(String... segments) {
        this.segments = segments;
    }

    public boolean matches(Stack<String> path) {
        // A shorter path cannot hold every segment.
        if (path.size() < segments.length) return false;
        for (int i = 0; i < segments.length; i++) {
            if (!path.get(path.size() - i - 1).equals(segments[segments.length - i - 1]))
                return false;
        }
        return true;
    }
}
