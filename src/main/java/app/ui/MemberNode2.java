package app.ui;

/**
 * A comment whose labels are formatted from the descriptor of its class item,
 * its text and its name.
 */
public class MemberNode2 extends Comment {

    private static final String[] strings;

    private final String shortLabel;
    private final String label;
    private final String descriptor;

    /**
     * Builds a member node whose descriptor is derived from its class item's descriptor, text and name.
     */
    public MemberNode2(String text, String name, Comment parent, int classType) {
        super(text, name, parent, classType);
        Comment parentItem = ChoiceRegistry.itemAt(classType);
        String parentDescriptor = parentItem.getDescriptor();
        descriptor = String.format(MemberNode2.strings[1], parentDescriptor, text, name);
        label = descriptor;
        shortLabel = String.format(MemberNode2.strings[0], text);
    }

    /**
     * Returns the descriptor formatted from the text.
     */
    @Override
    public String getDescriptor() {
        return shortLabel;
    }

    /**
     * Returns the long descriptive label.
     */
    @Override
    public String getDisplayName() {
        return descriptor;
    }

    /**
     * Returns the text of this node.
     */
    @Override
    public String getText() {
        return label;
    }

    /**
     * Returns the tree node label.
     */
    @Override
    public String toString() {
        return label;
    }

    // Decodes the format strings.
    static {
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int offset = -1;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 8;
                        break;
                }
                data[k] = (char) (data[k] ^ (68 ^ key));
                k++;
            } while (k < data.length);
            table[count++] = new String(data).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = table;
    }
}
