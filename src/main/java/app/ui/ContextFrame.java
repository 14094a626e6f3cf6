/*
 * One entry on the ParseContext stack. The root frame has an empty path, so a child "a" gets the
 * path ".a", and its child "b" gets ".a.b".
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class ContextFrame {
    String name;
    String path;
    Object value;
    Map<String, Object> attributes;
    final ParseContext owner;

    ContextFrame(ParseContext owner) {
        this.owner = owner;
        this.attributes = new HashMap<>();
        this.name = "";
        this.path = "";
    }

    ContextFrame(ParseContext owner, ContextFrame parent, String name) {
        this.owner = owner;

        int[] marker = ParseContext.getMarker();

        attributes = new HashMap<>();
        this.name = name;

        if (parent == null && marker != null) {
            path = name;
        } else {
            path = parent.path + "." + name;
        }

        if (Messages.getFlag() != 0) {
            ParseContext.setMarker(new int[5]);
        }
    }
}
