package app.ui;

import java.util.Objects;

class ScopedBinding {
    private final Category3 source;
    private final TreeItem4 scope;
    private final int hash;
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        decodeSegment("", '\u0006', 82, decoded, 0);
        messages = decoded;
    }

    // A segment holds encoded chunks; every chunk after the first is preceded by its length
    private static int decodeSegment(String segment, int chunkLength, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            if (segment.length() == 0) return count;
            out[count++] = decode(segment.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= segment.length()) {
                return count;
            }
            chunkLength = segment.charAt(pos++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 85;
            case 1:
                return 122;
            case 2:
                return 92;
            case 3:
                return 53;
            case 4:
                return 45;
            case 5:
                return 4;
            default:
                return 16;
        }
    }

    static ScopedBinding fromSource(CatalogEntry f) {
        if (f.getItem() != null) {
            return new ScopedBinding(f.getGroup(), f.getItem());
        }
        if (f.getFallbackItem() != null) {
            return new ScopedBinding(f.getGroup(), f.getFallbackItem());
        }
        return null;
    }

    public ScopedBinding(Category3 group, TreeItem4 context) {
        if (Category3.isSystemNode(group)) {
            DebugLog.logLabeled(messages[1], group);
        }
        this.source = group;
        this.scope = context;
        this.hash = 31 * (this.source != null ? this.source.hashCode() : 0) + (this.scope != null ? this.scope.hashCode() : 0);
    }

    @Override
    public String toString() {
        return String.format(messages[0], this.source.getName(), this.scope.getTitle());
    }

    ScopedBinding(EntityKey key) {
        this(key.getGroup(), key.getItem());
    }

    ScopedBinding(ElementBinding binding) {
        this(binding.getNode(), binding.getContext());
    }

    ScopedBinding(RefKey assetThreat, TreeItem4 context) {
        this(assetThreat.getTarget(), context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        ScopedBinding that = (ScopedBinding)o;
        return Objects.equals(this.source, that.source) && Objects.equals(this.scope, that.scope);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    Category3 getSource() {
        return this.source;
    }

    TreeItem4 getScope() {
        return this.scope;
    }
}
