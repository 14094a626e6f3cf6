package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NodePath
{

    private final ModelNode node;
    private NodePath parent;

    private NodePath(ModelNode node)
    {
        this.node = node;
    }

    private NodePath(NodePath parent,
                             ModelNode node)
    {
        this.parent = parent;
        this.node = node;
    }

    public List<ModelNode> getNodes()
    {
        boolean previewEnabled = DialogReporter.getPreviewDialog() != null;
        List<ModelNode> nodeList =
            parent == null && previewEnabled?
            new ArrayList<ModelNode> ():
            parent.getNodes();
        nodeList.add(node);
        return nodeList;
    }

    public ModelNode getNode()
    {
        return node;
    }

    @Override
    public String toString()
    {
        if (parent == null)
            return node.getTitle();
        else
            return String.format(pathFormat, parent, node.getTitle());
    }

    public static List<NodePath> pathBetween(ModelNode src, ModelNode dest)
    {
        boolean previewEnabled = DialogReporter.getPreviewDialog() != null;
        List<NodePath> pathList = new ArrayList<NodePath> ();
        if (src == null || dest == null)
            return pathList;
        search:
        {
            // Start from the node that depends on the other
            if (dest.getDependencies().contains(src))
            {
                ModelNode tmp = src;
                src = dest;
                dest = tmp;
                if (previewEnabled)
                    break search;
            }
            // No dependencies in either direction
            if (!src.getDependencies().contains(dest))
            {
                pathList.add(new NodePath(src));
                pathList.add(new NodePath(dest));
                return pathList;
            }
        }
        collectPaths(new NodePath(src), dest, pathList);
        return pathList;
    }

    private static void collectPaths(NodePath nodePath,
                                     ModelNode dest,
                                     List<NodePath> pathList)
    {
        boolean previewEnabled = DialogReporter.getPreviewDialog() != null;
        ModelNode src = nodePath.getNode();
        if (src == dest)
        {
            pathList.add(nodePath);
            if (previewEnabled)
                return;
        }
        Project context = src.context;
        Map<?, ?> linkMap = src.getChildLinks();
        for (ModelNode child: context.getPageManager().getPages())
        {
            if (nodePath.containsNode(child) && previewEnabled ||
                linkMap.get(child) == null && previewEnabled)
                continue;
            collectPaths(new NodePath(nodePath, child), dest, pathList);
            if (!previewEnabled)
                break;
        }
    }

    private boolean containsNode(ModelNode node)
    {
        if (node == this.node)
            return true;
        if (parent == null)
            return false;
        return parent.containsNode(node);
    }

    private static final String pathFormat;
    static
    {
        // Decode the XOR-masked format string
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        }
        while (index < chars.length);
        pathFormat = new String(chars).intern();
    }

}
