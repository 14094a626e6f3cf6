/*
 * Reads a named child of a configuration node into a group of import sources and later lets each
 * source resolve its file. fromNode returns null when the child is absent and drops the children
 * that ImportSource.create rejects. process walks every non-null group in a map.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A named group of import sources read from the configuration (each source: path, fallback path, label). */
public class ItemGroup {

    private final String title;
    private final List<ImportSource> entries = new ArrayList<>();

    private ItemGroup(String title) {
        this.title = title;
    }

    public static ItemGroup fromNode(BlockNode config, String name) {
        BlockNode node = config.getChild(name);
        if (node == null) {
            return null;
        }
        ItemGroup group = new ItemGroup(name);
        int id = 0;
        for (BlockNode child : node.getChildren("")) {
            // The id is incremented before each create, so ids follow child positions even when a
            // child is rejected; for example, if the second child yields null, the third still
            // gets id 3.
            ImportSource source = ImportSource.create(++id, child.getAttribute(""), child.getAttribute(""), child.getText());
            if (source != null) {
                group.entries.add(source);
            }
        }
        return group;
    }

    public static void process(Project ctx, Map<?, ItemGroup> groups) {
        for (ItemGroup group : groups.values()) {
            // Null map values are skipped rather than failing.
            if (group == null) {
                continue;
            }
            for (ImportSource source : group.entries) {
                source.resolveFile();
            }
        }
    }

    public List<ImportSource> entries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }
}
