/*
 * Close handler that turns each closed element into an Index. It reads the element's name
 * attribute, builds an Index over the owner's string table and appends it to the owner's tree
 * list.
 */
package app.ui;

class ItemHandler extends ElementHandler {
    final Archive owner;

    ItemHandler(Archive owner) {
        this.owner = owner;
    }

    @Override
    public void onClose(ParseContext ctx) {
        // This runs before the frame is popped, so the lookup sees the closing element's own
        // attributes, and KEYS[1] is the default when the name is absent.
        String name = ctx.lookupString(KEYS[0], KEYS[1]);
        Archive.treesOf(owner).add(new Index(name, Archive.stringTableOf(owner)));
    }

    private static final String[] KEYS;
    // Decodes the lookup keys.
    static {
        String[] temp = new String[2];
        java.util.Arrays.fill(temp, "");
        int idx = 0;

        String val = "";
        int end = "".length();
        int len = 4;
        int div = -1;
        int shift = 88;

        while (true) {
            div++;
            if (val.isEmpty()) break;
            // Segments are XORed as in ConfigParser2; each segment after the first gets its length
            // from the preceding char.
            char[] data = val.substring(div, div + len).toCharArray();
            int pos = 0;
            do {
                int mask = pos % 7 == 0 ? 14 :
                           pos % 7 == 1 ? 95 :
                           pos % 7 == 2 ? 104 :
                           pos % 7 == 3 ? 21 :
                           pos % 7 == 4 ? 86 :
                           pos % 7 == 5 ? 101 : 82;

                data[pos] = (char) (data[pos] ^ (shift ^ mask));
                pos++;
            } while (pos < data.length);

            temp[idx++] = new String(data).intern();
            div += len;
            if (div >= end) {
                break;
            }
            len = val.charAt(div);
        }
        KEYS = temp;
    }
}
