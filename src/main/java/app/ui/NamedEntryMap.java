package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NamedEntryMap
{
    private Map<String, Expression> entries;
    private static final String[] labels;
    
    public NamedEntryMap(final Node node) {
        super();
        this.entries = new HashMap<String, Expression>();
        Node node2 = node.findElementByName(NamedEntryMap.labels[1]);
        if (node2 == null) {
            node2 = node;
        }
        final Iterator<Node> iterator = node2.getChildElementsByName(NamedEntryMap.labels[3]).iterator();
        while (iterator.hasNext()) {
            this.readEntry(iterator.next());
        }
    }
    
    private void readEntry(final Node node) {
        final String attr = node.getAttr(NamedEntryMap.labels[0]);
        if (attr == null || attr.length() == 0) {
            return;
        }
        final Expression value = this.readValue(node);
        if (value == null) {
            return;
        }
        this.entries.put(attr, value);
    }
    
    private Expression readValue(final Node node) {
        final Iterator<Node> iterator = node.getChildElements().iterator();
        while (iterator.hasNext()) {
            final Expression fromElement = Expression.fromElement(iterator.next());
            if (fromElement != null) {
                return fromElement;
            }
        }
        return null;
    }
    
    public int size() {
        return this.entries.size();
    }
    
    @Override
    public String toString() {
        if (this.size() == 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<String> iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            sb.append(NamedEntryMap.labels[2]).append(s).append(NamedEntryMap.labels[4]).append("\n");
            sb.append(this.entries.get(s).toString()).append("\n");
            sb.append(NamedEntryMap.labels[5]).append("\n");
        }
        return sb.toString();
    }
    
    public void copyTo(final ScopedOptions scopedOptions) {
        final Iterator<String> iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            scopedOptions.setFlag(s, this.entries.get(s).evaluate(scopedOptions));
        }
    }
    
    static {
        // Decodes the string table from two parts, each chunk XOR-ed with a rotating key.
        final String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int seed = 67;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            ++pos;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0: {
                        key = 108;
                        break;
                    }
                    case 1: {
                        key = 29;
                        break;
                    }
                    case 2: {
                        key = 66;
                        break;
                    }
                    case 3: {
                        key = 5;
                        break;
                    }
                    case 4: {
                        key = 83;
                        break;
                    }
                    case 5: {
                        key = 30;
                        break;
                    }
                    default: {
                        key = 53;
                        break;
                    }
                }
                chars[n] = (char)(chars[n] ^ (seed ^ key));
                ++n;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            pos = -1;
            seed = 8;
            secondPart = true;
        }
        labels = decoded;
    }
}
