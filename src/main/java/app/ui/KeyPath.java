package app.ui;

class KeyPath {

    // region Parts
    private final Component2[] parts;
    // endregion

    // region Fields
    private final String text;
    private int hash;
    // endregion

    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one char is decoded before its length is checked
            boolean decode = chars.length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 78;
                            break;
                        case 1: mask = 76;
                            break;
                        case 2: mask = 77;
                            break;
                        case 3: mask = 8;
                            break;
                        case 4: mask = 88;
                            break;
                        case 5: mask = 98;
                            break;
                        default: mask = 22;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (95 ^ mask));
                    index++;
                }
                if (chars.length <= index) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    KeyPath(Component2 c) {
        parts = new Component2[1];
        parts[0] = c;
        text = "";
        hash = c.hashCode();
    }

    KeyPath(KeyPath p, Component2 c) {
        parts = new Component2[p.size() + 1];
        System.arraycopy(p.parts, 0, parts, 0, p.size());
        parts[parts.length - 1] = c;
        // the text leaves out the first part
        StringBuilder value = new StringBuilder(strings[0]);
        for (int i = 1; i < parts.length; i++) {
            value.append(strings[1]).append(parts[i].getName());
        }
        text = value.toString();
        int h = 0;
        for (Component2 part : parts) {
            h ^= part.hashCode();
        }
        hash = h;
    }

    private int size() {
        return parts.length;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyPath keyPath = (KeyPath) o;
        if (parts.length != keyPath.parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals(keyPath.parts[i])) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
