package app.ui;

class ListItem {

    final Page item;

    ListItem(final Page item) {
        this.item = item;
    }

    @Override
    public String toString() {
        if (this.item.getProperties().isEmpty()) {
            return String.format(ListItem.Strings[0], this.item);
        }
        final StringBuilder description = new StringBuilder(this.item.toString());
        description.append(ListItem.Strings[2]);
        int start = 1;
        for(final Card card : this.item.getProperties()) {
            if (start == 0) {
                description.append(ListItem.Strings[1]);
            }
            description.append(card.getTitle());
            start = 0;
        }
        description.append("");
        return description.toString();
    }

    private static final String[] Strings;

    // decodes the encoded string table of length-prefixed segments
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String s = "";
        int length = 5;
        int pos = 0;
        while (true) {
            if (s.isEmpty()) break;
            final char[] cs = s.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                final int key;
                if (j % 7 == 0) {
                    key = 111;
                } else if (j % 7 == 1) {
                    key = 68;
                } else if (j % 7 == 2) {
                    key = 1;
                } else if (j % 7 == 3) {
                    key = 16;
                } else if (j % 7 == 4) {
                    key = 55;
                } else if (j % 7 == 5) {
                    key = 101;
                } else {
                    key = 80;
                }
                cs[j] = (char) (cs[j] ^ (93 ^ key));
                j++;
            } while (j < cs.length);
            decoded[count++] = new String(cs).intern();
            pos += length;
            if (pos >= s.length()) {
                break;
            }
            length = s.charAt(pos);
            pos++;
        }
        Strings = decoded;
    }
}
