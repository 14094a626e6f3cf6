/*
 * Adds a new root Category5 group to the project's page manager and fills it with one ModelNode
 * per catalog resource. A resource is included only if it is in the security model's node set and
 * is not a descendant of the catalog node looked up by strings[1]. Each node gets the resource's
 * primary name as title, its path as name, the resource itself, and the same measure for every
 * registry layer. The report service is refreshed once after the loop.
 */
package app.ui;

import java.util.Set;

public class TreeBuilder2
{

    public static void build(Project context)
    {
        Folder manager = context.getPageManager();

        Category5 root = new Category5(manager,strings[0],"");
        // The root is registered with the manager before any nodes are added to it.
        manager.addGroup(root);
        Set<ResourceNode> filter = Session.getSecurityModel().getNodes();

        ResourceNode encryptedGroup = Session.getCatalog().find(strings[1]);
        var resources = Session.getCatalog().getAllNodes();
        // Skips resources outside the security model's node set and anything under encryptedGroup.
        for (ResourceNode resource : resources)
        {
            if (!filter.contains(resource))
                continue;
            if (resource.isDescendantOf(encryptedGroup))
                continue;

            var node = ModelNode.create(context);
            node.setTitle(resource.getPrimaryName());
            node.setName(resource.getPath());
            node.getFlags().setResource(resource);
            root.addNode(node);

            // A fresh measure is fetched for each resource with the argument 4, and the document
            // cursor is reset to 0 before that resource's layers are set.
            var measure = context.getFileStore().getMeasure(4);
            context.getDocumentState().setCursor(0);
            for (var layer : CatalogRegistry.getEntries())
            {
                node.setStyleValue(layer, measure);
            }

        }
        context.getReportService().refresh();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        decode(decoded, 0, "", 8, 50);
        strings = decoded;
    }

    // Unpacks length-prefixed, XOR-masked entries from the packed text into the target array.
    private static int decode(String[] target, int start, String packed, int firstLength, int seed) {
        // Checks for empty packed text once before the loop rather than on each pass.
        int count = start;
        if (packed.isEmpty()) return count;
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int n = 0; n < chars.length; n++)
                chars[n] = (char) (chars[n] ^ (seed ^ mask(n)));
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return count;
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int n) {
        switch (n % 7) {
            case 0:
                return 58;
            case 1:
                return 113;
            case 2:
                return 109;
            case 3:
                return 95;
            case 4:
                return 51;
            case 5:
                return 107;
            default:
                return 18;
        }
    }

}
