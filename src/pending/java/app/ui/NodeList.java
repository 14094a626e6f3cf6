package app.ui;

import java.util.Iterator;
import java.util.Set;

public class NodeList implements Iterable<ResourceNode> {

    private final Selection nodeStore;

    public NodeList(TargetGraph graph) {
        this.nodeStore = new Selection(graph);
    }

    public NodeList(NodeList other) {
        this.nodeStore = new Selection(other.getContext());
        nodeStore.addAll(other.nodeStore);
    }

    public int size() {
        return nodeStore.closureSize();
    }

    public boolean isEmpty() {
        return nodeStore.isEmpty();
    }

    public void add(ResourceNode node) {
        if (node == null) {
            return;
        }
        nodeStore.add(node);
    }

    public void addAll(NodeList other) {
        nodeStore.addAll(other.nodeStore);
    }

    public void clear() {
        nodeStore.clear();
    }

    public boolean contains(ResourceNode node) {
        return nodeStore.isInClosure(node);
    }

    @Override
    public Iterator<ResourceNode> iterator() {
        return new NodeIterator(this);
    }

    static Set<ResourceNode> closureOf(NodeList list) {
        return list.nodeStore.getClosure();
    }

    @Override
    public String toString() {
        return nodeStore.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeList that = (NodeList) o;
        return nodeStore.equals(that.nodeStore);
    }

    @Override
    public int hashCode() {
        return nodeStore.hashCode();
    }

    public void write(DataWriter writer) {
        String tag = TargetGraph.getSessionTag();
        if (nodeStore.closureSize() > 0) {
            writer.beginGroup(strings[3]); 
            for (ResourceNode node : this) {
                writer.beginGroup(strings[2]); 
                writer.setString("", node.getPrimaryName()); 
                writer.endGroup();
                if( tag!=null)return;
            }
            writer.endGroup();
        }
    }

    public void load(String controller, Node parent) {
        String tag = TargetGraph.getSessionTag();
        if( parent==null) return;
        Node group = parent.findElementByName(strings[0]); 
        if( group==null) return;
        for (Node node : group.getChildElementsByName(strings[1])) {
            String name = node.setAttr("", null); 
            ResourceNode res = nodeStore.getContext().findNode(name);
            if (res == null) {
                ErrorReporter.reportIssue(name, controller);
                if (tag != null) nodeStore.add(res);
            } else {
                nodeStore.add(res);
            }
            if( tag!=null) break;
        }
    }

    public TargetGraph getContext() {
        return nodeStore.getContext();
    }

    public Selection getNodes() {
        return nodeStore;
    }

    static Selection getNodesOf(NodeList list) {
        return list.nodeStore;
    }

    private static final String[] strings;

    // Decodes the packed string table, stored in two blocks; each chunk is preceded by its length.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 8;
        int keyBase = 69;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            if (length == 0) break;
            pos++;
            char[] body = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                body[i] = (char) (body[i] ^ (keyBase ^ keyFor(i)));
                i++;
            } while (i < body.length);
            decoded[count++] = new String(body).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 6;
            keyBase = 88;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    private static int keyFor(int position) {
        switch (position % 7) {
            case 0:
                return 87;
            case 1:
                return 15;
            case 2:
                return 56;
            case 3:
                return 22;
            case 4:
                return 29;
            case 5:
                return 71;
            default:
                return 18;
        }
    }
}
