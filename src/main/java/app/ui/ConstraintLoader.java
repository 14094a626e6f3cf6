package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reads the constraint collections of a configuration {@link Node} and applies
 * them to a {@link NodeSet} instance.
 */
class ConstraintLoader {

    final PathFinder owner;
    private final ColorWriterHelper context;
    private Set<ModelNode> nodes;
    private Set<Category3> sources;
    private Set<Card> links;
    private Set<Category> tags;

    /**
     * Reads all constraints of the configuration {@link Node}.
     */
    ConstraintLoader(PathFinder owner, ColorWriterHelper context, Node download) {
        this.owner = owner;
        this.context = context;

        addNodeSpecs(download.getAttr(strings[3]));
        addSingleNodes(download.getAttr(strings[4]));

        addSources(download.getAttr(strings[0]));
        addSources(download.getAttr(strings[5]));

        addLinks(download.getAttr(strings[1]));

        addTags(download.getAttr(strings[2]));
    }

    private void addNodeSpecs(String values) {
        if (values == null || values.length() == 0)
            return;

        if (nodes == null)
            nodes = new HashSet<ModelNode>();

        String[] list = TextSplitter.splitWords(values).toArray(new String[0]);

        for (String key : list) {
            Category5 folder;

            if (key.equals("")) {
                folder = context.getDefaultFolder();
            } else {
                folder = Destinations.findFolderNode(context.getSettings(), key);
            }

            if (folder == null)
                continue;

            Iterator<ModelNode> iterator = folder.getNodes().iterator();

            while (iterator.hasNext()) {
                ModelNode node = iterator.next();
                addNodeRecursive(nodes, node);
            }
        }
    }

    private void addSingleNodes(String values) {
        if (values == null || values.length() == 0)
            return;

        if (nodes == null)
            nodes = new HashSet<ModelNode>();

        String[] list = TextSplitter.splitWords(values).toArray(new String[0]);

        for (String key : list) {
            ModelNode folder;

            if (key.equals("")) {
                folder = context.getDefaultNode();
            } else {
                folder = Destinations.findNode(context.getSettings(), key);
            }

            addNodeRecursive(nodes, folder);
        }
    }

    private void addNodeRecursive(Set<ModelNode> store, ModelNode node) {
        if (node == null)
            return;

        if (node.isHidden() || node.isChecked())
            return;

        if (node.hasChildren()) {
            List<ModelNode> list = node.getChildren();

            for (ModelNode child : list) {
                addNodeRecursive(store, child);
            }
        } else {
            store.add(node);
        }
    }

    private void addSources(String values) {
        if (values == null || values.length() == 0)
            return;

        if (sources == null)
            sources = new HashSet<Category3>();

        String[] list = TextSplitter.splitWords(values).toArray(new String[0]);

        for (String key : list) {
            if (key.equals("")) {
                if (context.getDefaultGroup() != null)
                    sources.add(context.getDefaultGroup());
                continue;
            }

            Category3 category = Destinations.findGroup(context.getSettings(), key);

            if (category != null)
                sources.add(category);
        }
    }

    private void addLinks(String values) {
        if (!EditionInfo.isPaidEdition())
            return;

        if (values == null || values.length() == 0)
            return;

        if (links == null)
            links = new HashSet<Card>();

        String[] list = TextSplitter.splitWords(values).toArray(new String[0]);

        for (String key : list) {
            if (key.equals("")) {
                links.add(context.getDefaultLabel());
                continue;
            }

            Card label = context.getSettings().getConfigStore().find(key);

            if (label != null)
                links.add(label);
        }
    }

    private void addTags(String values) {
        if (values == null || values.length() == 0)
            return;

        if (tags == null)
            tags = new HashSet<Category>();

        String[] list = TextSplitter.splitWords(values).toArray(new String[0]);

        for (String key : list) {
            if (key.equals("")) {
                tags.add(context.getDefaultCategory());
                continue;
            }

            Category category = Destinations.findCategoryByName(key);

            if (category != null)
                tags.add(category);
        }
    }

    void apply(NodeSet nodeSet) {
        if (nodes != null)
            nodeSet.excludeModels(nodes);

        if (sources != null)
            nodeSet.excludeKeys(sources);

        if (tags != null)
            nodeSet.excludeCategories(tags);

        if (links != null)
            PathFinder.delegateCollect(owner, nodeSet, links);
    }

    private static final String[] strings;

    // decodes the packed string table: two packed parts, each a run of length-prefixed chunks
    static {
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 64;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            offset = -1;
            key = 43;
        }
        strings = table;
    }
}
