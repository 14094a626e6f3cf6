package app.ui;

import java.util.Objects;

public class ElementBinding {
    private Category3 node;
    private Page scope;
    private TreeNode3 context;
    private int hash;
    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (node != null) {
            builder.append(lookupStrings[3]).append(node.getName()).append(lookupStrings[4]);
        }
        builder.append(lookupStrings[1]).append(scope.getName()).append(lookupStrings[2]);
        builder.append(lookupStrings[0]).append(context.getText());
        return builder.toString();
    }
    public ElementBinding() {} 
    ElementBinding(ElementBinding orig) { 
        setAll(orig.node, orig.scope, orig.context);
    }
    public ElementBinding(Category3 username, Page mr, TreeNode3 ce) {
        setAll(username, mr, ce);
    }
    public ElementBinding setAll(Category3 username, Page mr, TreeNode3 ce) {
        node = username;
        scope = mr;
        context = ce;
        hash = 0;  
        return this;
    }
      @Override public boolean equals(Object arg0) {
        if (this == arg0)
            return true;
        if (arg0 == null || getClass() != arg0.getClass())
            return false;
        var that = (ElementBinding) arg0;
        if (!Objects.equals(context, that.context))
            return false;
        if (!Objects.equals(scope, that.scope))
            return false;
        if (!Objects.equals(node, that.node))
            return false;
        return true;
    }
     @Override public int hashCode() {
        if (hash == 0) {
            hash = 31 * hash + (node != null ? node.hashCode() : 0);
            hash = 31 * hash + (scope != null ? scope.hashCode() : 0);
            hash = 31 * hash + (context != null ? context.hashCode() : 0);
        }
        return hash;
    }   
    public Category3 getNode() {
        return node;
    }   
    public Page getScope() {
        return scope;
    }
    public TreeNode3 getContext() {
        return context;
    }   
private static final String[] lookupStrings;
// Decodes the packed lookup strings: length-prefixed chunks, each XOR-masked per character.
static {
    String[] strings = new String[5];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0005';
    int key = 103;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
        pos++;
        if (packedLength == 0) break;
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
        }
        if (lastPart) {
            break;
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\b';
        pos = -1;
        key = 10;
        lastPart = true;
    }
    lookupStrings = strings;
}
}
